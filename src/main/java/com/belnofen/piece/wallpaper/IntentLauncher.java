/*
 * Shares one interstitial helper across all launches and hands it the start of the given intent as
 * a Runnable. When that start happens is left to the helper's ad state.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind the interstitial: the intent starts as the interstitial's action.
 */
public final class IntentLauncher {
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
