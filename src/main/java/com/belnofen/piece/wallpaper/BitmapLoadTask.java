/*
 * A one-shot Glide target. BitmapCache calls start with itself, Glide decodes the asset from the
 * app's asset folder, and onResourceReady stores the bitmap in that cache before deciding whether
 * to show it.
 */
package com.belnofen.piece.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset through Glide into the cache, and shows it in the view while the view's tag
 * still names that asset; a recycled view tagged with another path keeps its own photo.
 */
public class BitmapLoadTask extends SimpleTarget<Bitmap> {
    private final ImageView imageView;
    private final String path;
    private BitmapCache cache;

    public BitmapLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void start(BitmapCache cache) {
        // The cache must be set before the request starts, because onResourceReady writes the
        // result into it.
        this.cache = cache;
        Glide.with(cache.context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        cache.put(path, drawable);
        // The tag is the only link between the view and this request. Clearing it after display
        // marks the view as served, so a later task for the same path leaves the view alone.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
