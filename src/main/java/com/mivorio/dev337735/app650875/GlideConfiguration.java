/*
 * Registers no extra components and makes Glide prefer full-quality ARGB_8888 decoding for every
 * image it loads.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{

    @Override
    public final void applyOptions(Context context, GlideBuilder options) {
        // Decode images in full ARGB_8888 quality
        options.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
