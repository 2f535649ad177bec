/*
 * Glide module that makes Glide prefer decoding bitmaps as ARGB_8888 and registers no components
 * of its own, so Glide's default loaders stay in place.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Decode bitmaps in the 32 bit ARGB_8888 color mode
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
