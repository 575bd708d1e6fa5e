/*
 * Holds the shared logic for interstitial ads: subclasses load the ad, report its state and
 * readiness, and decide whether it can show. This class decides when a caller's action runs
 * relative to the ad. show stores the action and, depending on getAdState, runs it at once, after
 * a failed canShow check, or leaves it for onDismissed or onFailed. Each of these paths ends by
 * calling AdLoader.onInterstitialFinished. Static fields hold audio state shared by all helpers
 * and updated by the nested receiver.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext = null;
    boolean enabled = true;
    private Runnable pendingAction;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem = null;
    static boolean audioPaused = false;

    /**
     * Records the audio item from a broadcast whose state is Paused only while audioPaused is set,
     * then clears the flag, so only the first such broadcast is kept.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("");
                switch (AudioPlayer.State.valueOf(stringExtra)) {
                    case Paused:
                        if (InterstitialHelperBase.audioPaused) {
                            InterstitialHelperBase.lastAudioItem = (AudioItem) intent.getParcelableExtra("");
                            InterstitialHelperBase.audioPaused = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    protected abstract int getAdState();

    protected abstract boolean isReady();

    protected abstract boolean showAdForActivity(Activity activity);

    protected abstract boolean canShow();

    protected abstract void load();

    protected void onHidden() {
    }

    /**
     * Clearing the field after the run means an action runs at most once, even when several paths
     * call this.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected final void onDismissed() {
        // A pending action waits for dismissal only under the two on-dismiss states; under
        // RUN_ON_DISMISS a failure (onFailed) leaves it unrun.
        if (getAdState() == AdState.RUN_ON_DISMISS || getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onFailed() {
        if (getAdState() == AdState.RUN_ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Returns canShow() without showing the ad itself. Under RUN_ON_DISMISS with canShow true, the
     * action waits for onDismissed; with canShow false it runs here at once. Under RUN_BEFORE_SHOW
     * it runs before canShow is asked, and the second runPendingAction finds nothing left to run.
     */
    public final boolean show(Runnable action) {
        this.pendingAction = action;
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        boolean canShow = canShow();
        if (!canShow || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return canShow;
    }
}
