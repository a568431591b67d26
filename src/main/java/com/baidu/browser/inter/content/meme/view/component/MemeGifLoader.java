package com.baidu.browser.inter.content.meme.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.imageview.BdImageLoader;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Gif image loader based on Glide.
 *
 */
public final class MemeGifLoader extends BdImageLoader {

    /**
     * Load Gif image.
     *
     * @param target        target for gif display.
     * @param options       load options.
     * @param callback      image load state callback.
     */
    public static void loadGif(ImageView target, GifLoadConfig options, ImageLoadStateListener callback) {
        // Returns silently, so the callback never fires when there is no target or no request
        // manager.
        if (target == null) {
            return;
        }

        RequestManager requestManager = getRequestManager(target.getContext());
        if (requestManager == null) {
            return;
        }

        GifRequestBuilder<String> builder = requestManager.load(options.url)
                .asGif()
                .placeholder(options.placeholderResId)
                .fallback(options.loadingResId)
                .error(options.errorResId)
                .listener(new GifDrawableRequestListener(options.url, callback));

        // Controlled by cacheSourceOnly; MemeImageView turns it on unless its layout attribute
        // says otherwise.
        if (options.cacheSourceOnly) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }

        builder.dontAnimate().into(target);
    }

    /**
     * Returns null when the context's activity is already destroyed, and loadGif then gives up.
     */
    private static RequestManager getRequestManager(Context context) {
        try {
            return Glide.with(context);
        } catch (Exception e) {
            // Thrown when the activity has already been destroyed.
            Logger.debug("MemeImageWrapper", "use a destroyed activity!");
            return null;
        }
    }

    /**
     * Configuration of Gif image load options.
     *
     */
    public static final class GifLoadConfig {
        public String url;
        public boolean cacheSourceOnly;
        public int loadingResId;
        public int placeholderResId;
        public int errorResId;
    }

    /**
     * Request listener that forwards load results to an image load state listener.
     *
     */
    private static class BaseGifRequestListener<R extends Drawable> implements RequestListener<String, R> {
        /**
         * The url is fixed when the listener is created, so every result names its own request's
         * url, which MemeImageView compares against its current one.
         */
        private String url;
        private ImageLoadStateListener callback;

        /**
         * Create an instance.
         *
         * @param url      source image url.
         * @param listener listen image load states.
         */
        public BaseGifRequestListener(String url, ImageLoadStateListener listener) {
            this.url = url;
            this.callback = listener;
        }

        /**
         * The callback may be null, in which case the result is simply not reported.
         */
        @Override
        public final boolean onResourceReady(R resource, String model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (callback != null) {
                callback.onImageLoaded(this.url);
            }
            return false;
        }

        @Override
        public final boolean onException(Exception e, String model, Target<R> target, boolean isFirstResource) {
            if (callback != null) {
                callback.onImageFailed(this.url);
            }
            return false;
        }
    }

    /**
     * Callback for gif filetype image.
     *
     * @see BaseGifRequestListener
     */
    private static final class GifDrawableRequestListener
            extends BaseGifRequestListener<com.bumptech.glide.load.resource.gif.GifDrawable> {

        public GifDrawableRequestListener(String url, ImageLoadStateListener listener) {
            super(url, listener);
        }
    }
}
