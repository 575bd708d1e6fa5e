/*
 * Gives screens one call to fill an ad layout, with or without a photo-screen ad kind, and one
 * call to report that an interstitial has ended. The private constructor keeps the class
 * static-only.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

import com.belnofen.piece.wallpaper.config.PhotoViewerFragmentConfig;

/**
 * Ad stand-in: there is no ad network here, so no ad is loaded into the screens' ad layouts.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, PhotoViewerFragmentConfig config) {
    }

    public static void onInterstitialFinished() {
    }
}
