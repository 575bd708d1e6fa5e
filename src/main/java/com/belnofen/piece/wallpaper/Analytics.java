/*
 * Formats each analytics event as one log line, joining its parts with ": ". For example, category
 * "Dashboard", action "Screen view" and a title label log as "Dashboard: Screen view: " followed
 * by the title.
 */
package com.belnofen.piece.wallpaper;

import android.util.Log;

/**
 * Analytics stand-in: there is no analytics network here, so each event is written to the Android
 * log under the tag "Analytics".
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + ": " + label);
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }
}
