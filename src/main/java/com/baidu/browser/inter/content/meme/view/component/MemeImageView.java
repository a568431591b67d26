/*
 * Shows a GIF fetched from a URL with the load options taken from XML attributes, and reports
 * success or failure to one optional listener. The caller sets the URL through
 * setAsyncGifImageUrl, which hands the shared options to MemeGifLoader.loadGif together with a
 * callback. The callback holds the view weakly and drops any result whose URL no longer matches
 * the view's current one.
 */
package com.baidu.browser.inter.content.meme.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.baidu.browser.inter.R;
import com.baidu.browser.widget.imageview.BdAsyncImageView;
import com.baidu.browser.widget.imageview.BdImageLoader;
import com.baidu.browser.widget.imageview.BdImageView;

import java.lang.ref.WeakReference;

/**
 * An ImageView which can display Asynchronous gif image with cache and ease to use.
 *
 */
public class MemeImageView extends BdImageView {

    /**
     * One options object is reused for every load, so each call to setAsyncGifImageUrl overwrites
     * its url and the earlier request's results become stale.
     */
    private MemeGifLoader.GifLoadConfig options = new MemeGifLoader.GifLoadConfig();
    /**
     * Stays null until setGifLoadImageListener is called, and load results are then only recorded
     * on the view.
     */
    private BdAsyncImageView.ImageLoadListener gifLoadListener = null;

    public MemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable values are read by index: 0 is the source-only caching flag (default true),
        // and 1 to 3 are the loading, placeholder and error resources, where 0 means no resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MemeImageView);
        options.cacheSourceOnly = typedArray.getBoolean(0, true);
        options.loadingResId = typedArray.getResourceId(1, 0);
        options.placeholderResId = typedArray.getResourceId(2, 0);
        options.errorResId = typedArray.getResourceId(3, 0);
        // The TypedArray must be recycled after the reads and must not be used again.
        typedArray.recycle();
    }

    public void setGifLoadImageListener(BdAsyncImageView.ImageLoadListener listener) {
        this.gifLoadListener = listener;
    }

    /**
     * The URL is stored before the load starts so that callbacks can compare their URL with it.
     * For example, if a view recycled from URL A to URL B then receives A's result, that result is
     * ignored.
     */
    public void setAsyncGifImageUrl(String url) {
        options.url = url;
        MemeGifLoader.loadGif(this, options, new WeakGifLoadCallback(this));
    }

    /**
     * A weak reference keeps a pending request from holding the view, and so its Activity, in
     * memory after it leaves the screen.
     */
    private static final class WeakGifLoadCallback implements BdImageLoader.ImageLoadStateListener {

        // Weak reference to the target view.
        private WeakReference<MemeImageView> viewRef;

        public WeakGifLoadCallback(MemeImageView view) {
            this.viewRef = new WeakReference<MemeImageView>(view);
        }

        @Override
        public final void onImageLoaded(String url) {
            // The view may already have been collected, in which case the callback does nothing.
            MemeImageView view = viewRef.get();
            if (view != null && TextUtils.equals(view.options.url, url)) {
                view.loaded = true;
                if (view.gifLoadListener != null) {
                    view.gifLoadListener.onLoadSuccess();
                }
            }
        }

        @Override
        public final void onImageFailed(String url) {
            MemeImageView view = viewRef.get();
            // A failure clears the loaded flag, but only for the current URL, so a late failure of
            // an old request cannot undo a newer success.
            if (view != null && TextUtils.equals(view.options.url, url)) {
                view.loaded = false;
                if (view.gifLoadListener != null) {
                    view.gifLoadListener.onLoadFailed();
                }
            }
        }
    }
}
