package com.mivorio.dev337735.app650875;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{

    /**
     * ARGB_8888 uses four bytes per pixel, twice RGB_565.
     */
    @Override
    public final void a(GlideBuilder options) {
        // Decode images in full ARGB_8888 quality
        options.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
