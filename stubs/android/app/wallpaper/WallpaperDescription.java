/*
 * Host shim for tests: Robolectric 4.18.1's ShadowWallpaperManager refers to this class, which
 * android-all 35 lacks, so WallpaperManager.getInstance would throw NoClassDefFoundError. This
 * empty class of the same name lets the shadow load; nothing uses it.
 */
package android.app.wallpaper;

/**
 * Declares no members here, unlike the platform class of this name, which holds a wallpaper's
 * description.
 */
public final class WallpaperDescription {
}
