/*
 * Loads remote images into ImageViews through Glide or Picasso. loadImage always uses Glide.
 * loadImageOrPlaceholder picks a library from the static useGlide flag and shows the placeholder
 * resource directly when the URL is empty or does not start with http.
 */
package app.epg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

public class ImageLoader {
    // Chooses between the two image loading libraries
    public static boolean useGlide = true;
    /**
     * Makes the view visible first, then loads with Glide regardless of useGlide. frame(1000L)
     * asks for the frame at 1000 microseconds when the source is a video. RGB_565 decoding halves
     * bitmap memory by dropping alpha.
     */
    public static void loadImage(Context context, ImageView imageView, String url){
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().frame(1000L))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * loader is shown while loading; placeholder is shown on error and also when no http URL is
     * given. The http prefix check also accepts https.
     */
    public static void loadImageOrPlaceholder(Context context, ImageView imageView, String url, int loader, int placeholder){

        if (useGlide) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    Glide.with(context)
                        .load(url)
                        .placeholder(loader)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .error(placeholder)
                        .into(imageView);
                } else {
                imageView.setImageResource(placeholder);
                }
            } else {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    // fit() scales the image to the view's bounds, and noFade() skips the fade-in
                    // animation.
                    Picasso.with(context).load(url).placeholder(loader).fit().noFade().error(placeholder).into(imageView);
                } else {
                    imageView.setImageResource(placeholder);
                }
            }

    }
}
