package com.baidu.browser.widget.imageview;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.browser.util.logging.Logger;
import com.bumptech.glide.f.d;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;

/**
 * Static loading helpers. Every load is skipped silently when getRequestManager returns null.
 */
public class BdImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        j requestManager = getRequestManager(context);
        if (requestManager != null) {
            requestManager.a(url)
                    .a(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .c(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .b(com.news.glo.inter.R.drawable.square_icon_hotsite)
                    .a(imageView);
        }
    }

    public static void loadWithCallback(Context context, ImageView imageView, String url, int defaultResId,
                                        ImageLoadStateListener callback) {
        j requestManager = getRequestManager(context);
        if (requestManager != null) {
            requestManager.a(url)
                    .a(defaultResId)
                    .c(defaultResId)
                    .b(defaultResId)
                    .a(new GlideRequestListener(url, callback))
                    .a(imageView);
        }
    }

    private static j getRequestManager(Context context) {
        j ret = null;
        try {
            // Any exception yields null after a debug log, so every caller must handle null.
            ret = g_2.b(context);
        } catch (Exception e) {
            Logger.debug("BdImageWrapper", "use a destroyed activity!");
        }
        return ret;
    }

    public interface ImageLoadStateListener {

        void onImageLoaded(String url);

        void onImageFailed(String url);
    }

    /**
     * Forwards outcomes to an ImageLoadStateListener with the URL captured at request time. A null
     * listener is tolerated.
     */
    private static final class GlideRequestListener implements d {
        private String url;
        private ImageLoadStateListener listener;

        public GlideRequestListener(String url, ImageLoadStateListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public final boolean a(Object resource) {
            if (listener != null) {
                listener.onImageLoaded(url);
            }
            return false;
        }

        @Override
        public final boolean c() {
            if (listener != null) {
                listener.onImageFailed(url);
            }
            return false;
        }
    }
}
