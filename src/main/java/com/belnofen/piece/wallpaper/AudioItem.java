/*
 * A Parcelable with no fields. writeToParcel writes nothing and CREATOR builds a fresh empty item,
 * so every item read back from a parcel is a new instance carrying no data.
 */
package com.belnofen.piece.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player, handed on in its service's broadcasts.
 */
public class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
