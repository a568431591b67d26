/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the launching Intent, with a
 * "current/total" counter and back and share buttons. onCreate reads the URL list, share data and
 * starting index, then builds a pager adapter that creates one view holder per URL up front. Glide
 * fetches an image only when its page is selected, either through onPageSelected or through the
 * explicit first-page load in onCreate. Each holder owns its view, zoom attacher and spinner, and
 * onDestroy releases every holder's Glide request.
 */
package com.baidu.browser.inter.content.common.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.share.ShareData;
import com.baidu.browser.util.share.ShareManager;
import com.baidu.browser.widget.imageview.BdImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TextView counterText;

    private ImageButton goBackButton;
    private ImageButton downloadButton;
    private ImageButton shareButton;

    /**
     * Parcelable read from the "share_data" extra; when it is null the share button is hidden and
     * a share click only logs an error.
     */
    private ShareData shareData = null;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * URL list from the "urls" extra; the adapter's page count, its holder count and the counter
     * total all come from its size, so it must be non-empty before the adapter is built.
     */
    private List<String> urls = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_photo_detail);

        overridePendingTransition(R.anim.meme_zoom_fade_in, R.anim.meme_animation_none);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        counterText = (TextView) findViewById(R.id.text_counter);

        goBackButton = (ImageButton) findViewById(R.id.button_go_back);
        downloadButton = (ImageButton) findViewById(R.id.button_download);
        shareButton = (ImageButton) findViewById(R.id.button_share);

        goBackButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("urls");
        shareData = intent.getParcelableExtra("share_data");
        int selectedIndex = intent.getIntExtra("selected_index", 0);

        // With no URLs the activity stays open without an adapter, counter text or share-button
        // update, and pagerAdapter stays null.
        if (urls == null || urls.isEmpty()) {
            return;
        }

        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(selectedIndex);
        // setCurrentItem(0) on a fresh adapter does not fire onPageSelected
        if (selectedIndex == 0) {
            pagerAdapter.loadItem(selectedIndex);
        }

        // The counter is 1-based: selectedIndex 2 with 5 URLs shows "3/5".
        updateCounter(selectedIndex + 1);

        shareButton.setVisibility(shareData == null ? View.GONE : View.VISIBLE);
    }

    private void updateCounter(final int count) {
        counterText.setText(String.format("%d/%d", count, urls.size()));
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the exit uses the zoom-fade-out animation, which pairs
        // with the zoom-fade-in set in onCreate.
        overridePendingTransition(R.anim.meme_animation_none, R.anim.meme_zoom_fade_out);
    }

    @Override
    protected void onDestroy() {
        goBackButton = null;
        downloadButton = null;
        shareButton = null;
        shareData = null;
        // Null when onCreate returned early on an empty URL list.
        if (pagerAdapter != null) {
            pagerAdapter.releaseAll();
        }
        pagerAdapter = null;
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Sets RESULT_OK before the default key handling runs, so the caller receives OK when
            // the activity is left with the back key.
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        if (v.equals(goBackButton)) {
            finish();
        } else if (!v.equals(downloadButton) && v.equals(shareButton)) {
            if (shareData == null) {
                Logger.error("Sharing Data is empty.");
                return;
            }
            // Hands the parcelled share data to the ShareManager singleton, with this activity as
            // the context.
            ShareManager.getInstance().share(PhotoViewActivity.this, shareData, -1);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(final int position) {
        // Only the newly selected page is loaded, so neighbouring pages the ViewPager instantiates
        // stay unloaded until they are selected.
        pagerAdapter.loadItem(position);
        updateCounter(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // do nothing
    }

    private final class PhotoPagerAdapter extends PagerAdapter {
        /**
         * One holder per URL, index-aligned with urls; the same holder and view are reused
         * whenever the pager re-instantiates that position.
         */
        private List<PhotoItemHolder> holders;

        public PhotoPagerAdapter() {
            holders = new ArrayList<PhotoItemHolder>();
            int size = PhotoViewActivity.this.urls.size();
            for (int i = 0; i < size; i++) {
                holders.add(new PhotoItemHolder());
            }
        }

        @Override
        public final int getCount() {
            return urls.size();
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object object) {
            // Pages are keyed by the holder's root view itself, which is exactly what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            PhotoItemHolder photoItemHolder = holders.get(position);
            // The view was only detached in destroyItem, so the same instance is added back here
            // instead of being inflated again.
            container.addView(photoItemHolder.getView());
            return photoItemHolder.getView();
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView(holders.get(position).getView());
        }

        public final void releaseAll() {
            for (int i = 0, size = holders.size(); i < size; i++) {
                holders.get(i).release();
            }
            // After the clear, any holders.get call would fail, so this runs only from onDestroy
            // in this activity.
            holders.clear();
        }

        public final void loadItem(final int position) {
            holders.get(position).loadImage(position);
        }
    }

    /**
     * Wraps one page: it inflates the page layout, attaches PhotoViewAttacher for pinch zoom, and
     * receives the Glide callbacks for the load it starts.
     */
    private final class PhotoItemHolder implements RequestListener<String, GlideDrawable> {
        private View rootView;
        private BdImageView imageView;
        private uk.co.senab.photoview.PhotoViewAttacher photoAttacher;
        private ProgressBar progressBar;

        public PhotoItemHolder() {
            rootView = LayoutInflater.from(PhotoViewActivity.this)
                    .inflate(R.layout.photoview_image_item, null);
            imageView = (BdImageView) rootView.findViewById(R.id.image_loader);
            progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
            photoAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
            photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        private void hideProgress() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public final boolean onResourceReady(final GlideDrawable drawable, final String model,
                final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
            hideProgress();
            // Sets the drawable directly and calls update() so the attacher recomputes its zoom
            // matrix for the new image size; returning true tells Glide the target has been
            // handled here.
            photoAttacher.getImageView().setImageDrawable(drawable);
            photoAttacher.update();
            return true;
        }

        @Override
        public final boolean onException(final Exception e, final String model,
                final Target<GlideDrawable> target, final boolean isFirstResource) {
            hideProgress();
            // Returning false leaves Glide's normal failure handling for the target in place after
            // the spinner is hidden.
            return false;
        }

        public final void loadImage(final int position) {
            // progressBar is null after release(), hence the check.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            String url = urls.get(position);
            // Registers this holder as the listener, so either onResourceReady or onException
            // hides the spinner when the request ends.
            Glide.with(PhotoViewActivity.this).load(url).listener(this).into(imageView);
        }

        /**
         * imageView is kept because Glide.clear needs it here. Clearing rootView makes getView() return
         * null afterwards.
         */
        public final void release() {
            Glide.clear(imageView);
            rootView = null;
            photoAttacher = null;
            progressBar = null;
        }

        public final View getView() {
            return rootView;
        }
    }
}
