package com.mivorio.dev908196.app1074670;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    /**
     * Only the decode format is changed; every other builder setting keeps its default.
     */
    @Override
    public final void a(f_2 builder) {
        // Decode bitmaps in the 32 bit ARGB_8888 color mode
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
