package com.mivorio.dev623844.app667422;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer full 32-bit ARGB_8888 decoding, costing more memory than RGB_565.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
