/*
 * Int codes for when an interstitial's pending action runs. The four values 0 to 3 are distinct,
 * so a helper's getAdState names exactly one of them.
 */
package com.belnofen.piece.wallpaper;

/**
 * When an interstitial's pending action runs: before the ad, right after it is shown, when it is
 * dismissed, or when it is dismissed or fails.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_DISMISS_OR_FAIL = 3;

    private AdState() {
    }
}
