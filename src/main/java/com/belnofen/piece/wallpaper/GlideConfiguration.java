/*
 * Configures Glide to prefer 32-bit ARGB_8888 bitmaps when decoding and registers no extra
 * components.
 */
package com.belnofen.piece.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Each pixel takes four bytes, so a 1080×1920 image decodes to about 8.3 MB.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
