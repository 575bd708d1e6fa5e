/*
 * Drives an InterstitialHelper subclass through show, onFailed and two onDismissed calls. Its ad
 * state and ad availability are fixed when it is built. A shared counter is read after each step,
 * and the string "afterShow,afterFail,final" shows when the pending action ran and that it ran
 * only once. The last test feeds intents to AudioServiceReceiver and reads the static fields
 * audioPaused and lastAudioItem of InterstitialHelperBase. The test sets those fields itself
 * before receiving, because they are class-wide rather than per instance.
 */
package com.belnofen.piece.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When an interstitial runs its pending action, and what the audio service's broadcast records.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * The app's interstitial, with its state and ad set by the test, as an ad network would set
     * them.
     */
    static class Interstitial extends InterstitialHelper {
        final int state;
        final boolean adAvailable;

        Interstitial(int state, boolean adAvailable) {
            this.state = state;
            this.adAvailable = adAvailable;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean canShow() {
            return adAvailable;
        }
    }

    private int runs;
    /**
     * The lambda increments the test's own counter, so runs must be reset before each sequence,
     * which runsAfterShowFailAndDismiss does first.
     */
    private final Runnable action = () -> runs++;

    /**
     * Shows the interstitial, then lets the ad fail, then be dismissed; returns the runs after
     * each step.
     */
    private String runsAfterShowFailAndDismiss(int state, boolean adAvailable) {
        runs = 0;
        Interstitial interstitial = new Interstitial(state, adAvailable);
        // show is expected to report whether an ad was available, so it returns true only for
        // helpers built with an ad.
        assertEquals(adAvailable, interstitial.show(action));
        int afterShow = runs;
        interstitial.onFailed();
        int afterFail = runs;
        interstitial.onDismissed();
        // A second dismissal checks that the action is not run again once it has already run.
        interstitial.onDismissed();
        return afterShow + "," + afterFail + "," + runs;
    }

    @Test
    public void theActionRunsOnceAtTheMomentEachStateSays() {
        assertEquals("1,1,1", runsAfterShowFailAndDismiss(AdState.RUN_BEFORE_SHOW, true));
        assertEquals("1,1,1", runsAfterShowFailAndDismiss(AdState.RUN_AFTER_SHOW, true));
        // With RUN_ON_DISMISS the failure does not count: "0,0,1" means nothing ran at show or at
        // failure, and the first dismissal ran the action.
        assertEquals("0,0,1", runsAfterShowFailAndDismiss(AdState.RUN_ON_DISMISS, true));
        // "0,1,1" means the failure ran the action and neither dismissal ran it again.
        assertEquals("0,1,1", runsAfterShowFailAndDismiss(AdState.RUN_ON_DISMISS_OR_FAIL, true));
    }

    @Test
    public void withoutAnAdTheActionRunsAtOnceWhateverTheState() {
        for (int state : new int[]{AdState.RUN_BEFORE_SHOW, AdState.RUN_AFTER_SHOW, AdState.RUN_ON_DISMISS,
                AdState.RUN_ON_DISMISS_OR_FAIL}) {
            // Without an ad, every state gives "1,1,1": the action runs during show and never
            // again.
            assertEquals("1,1,1", runsAfterShowFailAndDismiss(state, false));
        }
    }

    @Test
    public void aPausedBroadcastRecordsTheItemOnlyWhileAudioIsMarkedPaused() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem before = new AudioItem();
        Intent paused = new Intent("").putExtra("", AudioPlayer.State.Paused.name());

        InterstitialHelperBase.lastAudioItem = before;
        InterstitialHelperBase.audioPaused = true;
        // A Playing broadcast leaves both the flag and the recorded item untouched.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioPlayer.State.Playing.name()));
        assertTrue(InterstitialHelperBase.audioPaused);
        assertSame(before, InterstitialHelperBase.lastAudioItem);

        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // A Paused broadcast while the flag is set clears the flag and records a new item.
        assertFalse(InterstitialHelperBase.audioPaused);
        assertNotSame(before, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.lastAudioItem = before;
        // The flag is now clear, so the same Paused broadcast records nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(before, InterstitialHelperBase.lastAudioItem);
    }
}
