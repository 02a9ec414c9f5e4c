package com.belvofen.boxy.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class GlideAppModule extends AppGlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Parent setup runs first. setDefaultRequestOptions replaces any earlier default, so both
        // options go into one RequestOptions.
        super.applyOptions(context, builder);

        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }
}
