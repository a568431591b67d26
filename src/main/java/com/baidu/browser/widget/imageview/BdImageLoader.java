/*
 * Static helpers that load a URL into an ImageView with Glide. load uses one fixed icon as the
 * placeholder, fallback and error image. loadWithCallback takes the default resource from the
 * caller and attaches a GlideRequestListener, which reports success or failure for the requested
 * URL to an ImageLoadStateListener. Both go through getRequestManager, and when that returns null
 * the request is skipped and nothing is reported.
 */
package com.baidu.browser.widget.imageview;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.browser.util.logging.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BdImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager != null) {
            requestManager.load(url)
                    .placeholder(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .fallback(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .error(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .into(imageView);
        }
    }

    public static void loadWithCallback(Context context, ImageView imageView, String url, int defaultResId,
                                        ImageLoadStateListener callback) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager != null) {
            // Glide uses the fallback when url is null and the error image when the load fails.
            requestManager.load(url)
                    .placeholder(defaultResId)
                    .fallback(defaultResId)
                    .error(defaultResId)
                    .listener(new GlideRequestListener(url, callback))
                    .into(imageView);
        }
    }

    /**
     * Glide.with throws when given a destroyed activity. The exception is logged and null is
     * returned, so callers skip the load instead of crashing.
     */
    private static RequestManager getRequestManager(Context context) {
        RequestManager ret = null;
        try {
            ret = Glide.with(context);
        } catch (Exception e) {
            Logger.debug("BdImageWrapper", "use a destroyed activity!");
        }
        return ret;
    }

    public interface ImageLoadStateListener {

        void onImageLoaded(String url);

        void onImageFailed(String url);
    }

    private static final class GlideRequestListener implements RequestListener<String, GlideDrawable> {
        /**
         * Captured when the request is made and passed back on both outcomes.
         */
        private String url;
        private ImageLoadStateListener listener;

        public GlideRequestListener(String url, ImageLoadStateListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                             boolean isFromMemoryCache, boolean isFirstResource) {
            if (listener != null) {
                listener.onImageLoaded(url);
            }
            // Returning false lets Glide go on to set the image into the target as usual.
            return false;
        }

        @Override
        public final boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                         boolean isFirstResource) {
            if (listener != null) {
                listener.onImageFailed(url);
            }
            // Returning false lets Glide go on to show the error drawable as usual.
            return false;
        }
    }
}
