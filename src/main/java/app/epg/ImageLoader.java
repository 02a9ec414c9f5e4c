package app.epg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import w4.t_2;

public class ImageLoader {
    // Chooses between the two image loading libraries
    public static boolean useGlide = true;
    /**
     * The view is always made visible, and the Glide path is taken regardless of useGlide.
     */
    public static void loadImage(Context context, ImageView imageView, String url){
        imageView.setVisibility(View.VISIBLE);
        com.bumptech.glide.c_2.t(context)
                .u(url)
                .b(new i1.g_2().o(1000L))
                .i(t0.j_2.d)
                .n(r0.b_2.PREFER_RGB_565)
                .F0(imageView);
    }

    public static void loadImageOrPlaceholder(Context context, ImageView imageView, String url, int loader, int placeholder){

        if (useGlide) {
            // Only URLs starting with "http" (which includes "https") are requested. A null, empty
            // or other URL shows the placeholder directly, with no request.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    com.bumptech.glide.c_2.t(context)
                        .u(url)
                        .g0(loader)
                        .i(t0.j_2.d)
                        .n(r0.b_2.PREFER_RGB_565)
                        .m(placeholder)
                        .F0(imageView);
                } else {
                imageView.setImageResource(placeholder);
                }
            } else {
                // Same rule as the Glide branch: anything not starting with "http" gets the
                // placeholder without a request.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    t_2.o(context).j(url).h(loader).c().g().b(placeholder).e(imageView);
                } else {
                    imageView.setImageResource(placeholder);
                }
            }

    }
}
