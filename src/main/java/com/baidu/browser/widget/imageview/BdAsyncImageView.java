/*
 * An ImageView that loads an image from a URL through BdImageLoader and tells an optional
 * ImageLoadListener whether the load worked. setAsyncImageUrl records the URL and clears loaded.
 * ImageLoadCallback holds the view weakly and sets loaded and forwards the outcome only when the
 * URL it reports still matches the view's current one.
 */
package com.baidu.browser.widget.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BdAsyncImageView extends ImageView {

    /**
     * True only after the most recently requested URL has finished loading.
     */
    protected boolean loaded;

    private int defaultImageResId = 0;
    private String imageUrl = null;
    private ImageLoadListener loadListener;
    private ImageLoadCallback loadCallback;

    public BdAsyncImageView(Context context) {
        super(context);
        init();
    }

    public BdAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BdAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        loadCallback = new ImageLoadCallback(this);
    }

    public void setLoadImageListener(ImageLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAsyncImageUrl(String imageUrl) {
        loaded = false;
        this.imageUrl = imageUrl;
        // The default resource serves as the placeholder, fallback and error image, so it must be
        // set before this call to take effect.
        BdImageLoader
                .loadWithCallback(getContext(), this, imageUrl, defaultImageResId, new ImageLoadCallback(this));
    }

    public void setDefaultImageResourceId(int resId) {
        this.defaultImageResId = resId;
    }

    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }

    static final class ImageLoadCallback implements BdImageLoader.ImageLoadStateListener {
        /**
         * Held weakly so a pending load does not keep a detached view in memory.
         */
        WeakReference<BdAsyncImageView> viewRef;

        public ImageLoadCallback(BdAsyncImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onImageLoaded(String url) {
            BdAsyncImageView view = viewRef.get();
            // Results for an older URL are dropped: after requesting a and then b, a late success
            // for a fails this check and changes nothing. TextUtils.equals treats two nulls as
            // equal.
            if (view != null && TextUtils.equals(view.imageUrl, url)) {
                view.loaded = true;
                if (view.loadListener != null) {
                    view.loadListener.onLoadSuccess();
                }
            }
        }

        @Override
        public final void onImageFailed(String url) {
            BdAsyncImageView view = viewRef.get();
            if (view != null && TextUtils.equals(view.imageUrl, url)) {
                view.loaded = false;
                if (view.loadListener != null) {
                    view.loadListener.onLoadFailed();
                }
            }
        }
    }
}
