/*
 * Queries the package manager through the application object, so calls work only after the
 * application has been created. The two checks let a caller choose the "set picture as" route or
 * the system picker, and showWallpaperFallback starts the picker.
 */
package com.belnofen.piece.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * How this device sets a picture as wallpaper: through another app's "set picture as" screen, or
 * through its own wallpaper picker.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True when some app takes images through ACTION_ATTACH_DATA.
     */
    public static boolean prefersSetAsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        // Flag 0 lists every matching activity, not only the default ones, so any single match is
        // enough.
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasWallpaperFallback() {
        return getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showWallpaperFallback(Activity activity) {
        // Callers check hasWallpaperFallback first, because startActivity throws when no activity
        // resolves the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager getPackageManager() {
        return AndromoApplication.getInstance().getPackageManager();
    }
}
