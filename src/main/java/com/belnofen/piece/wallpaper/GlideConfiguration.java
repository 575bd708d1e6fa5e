package com.belnofen.piece.wallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 takes four bytes per pixel: a 1080x1920 image needs about 8 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
