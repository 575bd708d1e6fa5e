/*
 * A process-wide LRU map from asset path to decoded drawable. loadBitmap either answers from the
 * map or hands a BitmapLoadTask to Glide, and the task puts its result back through put when the
 * decode finishes.
 */
package com.belnofen.piece.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's in-memory cache of decoded photos, by asset path, filled by BitmapLoadTask.
 */
public class BitmapCache {
    private static BitmapCache instance;

    final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache(Context context) {
        this.context = context;
        // The limit is an eighth of the heap in bytes, because sizeOf counts each bitmap's byte
        // size. For example, a 256 MB heap holds 32 MB of photos before the least recently used
        // ones are dropped.
        this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        // Only the application context is kept, so no activity is held. A call carrying a
        // different application context replaces the instance and empties the cache.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new BitmapCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or starts the task, which sets the photo when it is loaded, and
     * returns null.
     */
    public BitmapDrawable loadBitmap(String path, BitmapLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.start(this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
