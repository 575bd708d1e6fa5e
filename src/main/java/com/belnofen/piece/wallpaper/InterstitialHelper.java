/*
 * Answers the base helper's hooks with fixed values: never ready, never able to show, no ad shown
 * for any activity, a load that does nothing, and the action tied to AdState.RUN_AFTER_SHOW.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;

/**
 * Ad stand-in: there is no ad network here, so no interstitial is ever ready or shown and every
 * action runs at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getAdState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean showAdForActivity(Activity activity) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void load() {
    }
}
