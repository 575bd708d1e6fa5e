/*
 * Strips every non-digit from the screen's simple class name and parses what is left, so
 * Gallery129585_Content also gives 129585. A name with no digits throws NumberFormatException.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;

/**
 * Gallery screens are named after their gallery: Gallery129585 shows gallery 129585.
 */
public final class GalleryRegistry {
    private GalleryRegistry() {
    }

    public static int getGalleryId(Activity activity) {
        return Integer.parseInt(activity.getClass().getSimpleName().replaceAll("\\D", ""));
    }
}
