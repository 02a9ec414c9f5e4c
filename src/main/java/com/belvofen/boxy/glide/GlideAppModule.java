package com.belvofen.boxy.glide;

import android.content.Context;

import com.bumptech.glide.d_2;

import g1.a_2;

import i1.g_2;

import r0.b_2;

import t0.j_2;

public class GlideAppModule extends a_2 {


    @Override
    public void b(Context context, d_2 builder) {
        // Parent setup runs first; the two option calls below are then applied on top of it, in
        // this order.
        super.b(context, builder);

        builder.c(new g_2().n(b_2.PREFER_RGB_565));

        builder.c(new g_2().i(j_2.a));
    }
}
