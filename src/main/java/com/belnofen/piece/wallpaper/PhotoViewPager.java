/*
 * A ViewPager with one extra field, pendingState, that the photo screens hold and clear. The
 * constructor only passes through to the form used for inflation from XML.
 */
package com.belnofen.piece.wallpaper;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screens' pager; they clear pendingState once a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Parcelable pendingState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
