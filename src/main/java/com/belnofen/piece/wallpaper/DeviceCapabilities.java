/*
 * Answers one question from WallpaperManager, calling each platform check only on the API level
 * that has it.
 */
package com.belnofen.piece.wallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the platform lets this app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True where the platform has no wallpaper or does not let this app set one.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Below API 23 neither check runs and the answer is false. On 23 only the support check
        // runs; from 24 both run.
        if (Build.VERSION.SDK_INT >= 23 && !wallpaperManager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 24 && !wallpaperManager.isSetWallpaperAllowed();
    }
}
