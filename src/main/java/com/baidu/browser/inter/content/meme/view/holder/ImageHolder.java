/*
 * Shows an image item: a sized thumbnail with a title, plus an optional GIF that replaces the
 * thumbnail when played. A bit mask in setVisibleViews decides which of the play button, GIF
 * player, thumbnail and loading dots are visible. Play and GIF clicks go to the listener if it
 * implements ImageHolderListener, and GIF load results come back through onLoadSuccess and
 * onLoadFailed.
 */
package com.baidu.browser.inter.content.meme.view.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.component.MemeImageView;
import com.baidu.browser.inter.widget.progress.DotDotDotProgressView;
import com.baidu.browser.util.share.ShareData;
import com.baidu.browser.widget.imageview.BdAsyncImageView;
import com.baidu.browser.widget.imageview.BdImageView;
import com.bumptech.glide.Glide;

/**
 * Holder for raw image feed, may support gif feature.
 *
 */
public final class ImageHolder extends BaseMemeHolder implements View.OnClickListener,
        BdAsyncImageView.ImageLoadListener {

    private RelativeLayout contentLayout;
    private TextView title;
    private BdImageView bigImage;
    private RelativeLayout playButton;
    private DotDotDotProgressView loadingView;
    private MemeImageView gifPlayer;

    @Override
    public final void onLoadSuccess() {
        // Mask 2 shows only the GIF player.
        setVisibleViews(2);
    }

    @Override
    public final void onLoadFailed() {
        // Mask 5, play button plus thumbnail, returns to the idle state.
        setVisibleViews(5);
    }

    public ImageHolder(View itemView, LoadableHolderListener listener) {
        super(itemView, listener);
        bigImage = (BdImageView) itemView.findViewById(R.id.big_image);
        title = (TextView) itemView.findViewById(R.id.title);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
        playButton = (RelativeLayout) itemView.findViewById(R.id.play_button);
        gifPlayer = (MemeImageView) itemView.findViewById(R.id.gif_player);
        loadingView = (DotDotDotProgressView) itemView.findViewById(R.id.loading);

        playButton.setOnClickListener(this);
        gifPlayer.setOnClickListener(this);
        // The holder listens to its own GIF view so that loading results switch the visible views.
        gifPlayer.setGifLoadImageListener(this);
    }

    /**
     * Mask 12 shows the thumbnail with loading dots. A GIF view with no drawable starts a load
     * that ends in onLoadSuccess or onLoadFailed, and one that already has a drawable is restarted
     * and shown at once.
     */
    public final void playGif(String gif) {
        setVisibleViews(12);
        com.bumptech.glide.load.resource.drawable.GlideDrawable gifDrawable =
                (com.bumptech.glide.load.resource.gif.GifDrawable) gifPlayer.getDrawable();
        if (null == gifDrawable) {
            gifPlayer.setAsyncGifImageUrl(gif);
        } else {
            gifDrawable.start();
            setVisibleViews(2);
        }
    }

    /**
     * The drawable stays in place after stopping, so the next playGif restarts it without loading
     * again.
     */
    public final void stopGif() {
        setVisibleViews(5);
        com.bumptech.glide.load.resource.drawable.GlideDrawable gifDrawable =
                (com.bumptech.glide.load.resource.gif.GifDrawable) gifPlayer.getDrawable();
        if (null != gifDrawable) {
            gifDrawable.stop();
        }
    }

    @Override
    public final void bind(MemeFeeds.Item item, int position) {
        super.bind(item, position);

        // Setup content layout.
        MemeViewUtils.setAspectHeight(contentLayout, item.thumbWidth, item.thumbHeight);

        // Bind title content.
        title.setText(MemeViewUtils.trimTrailingWhitespace(item.desc));

        // Load images.
        clearImages();
        bigImage.setAsyncImageUrl(item.thumbUrl);
    }

    // Bits: 1 play button, 2 gif player, 4 big image, 8 loading.
    private void setVisibleViews(int visible) {
        setViewVisible(playButton, (visible & 1) != 0);
        setViewVisible(bigImage, (visible & 4) != 0);
        setViewVisible(loadingView, (visible & 8) != 0);
        setViewVisible(gifPlayer, (visible & 2) != 0);

        // The loading animation runs only while its bit is set, and any other mask stops it.
        if ((visible & 8) != 0) {
            loadingView.start();
        } else {
            loadingView.stop();
        }
    }

    private static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void reset() {
        super.reset();
        // Requests are cancelled before the drawables are cleared, so a late result cannot put an
        // image back.
        clearImages();

        gifPlayer.setImageDrawable(null);
        bigImage.setImageDrawable(null);

        setVisibleViews(5);
    }

    private void clearImages() {
        Glide.clear(bigImage);
        Glide.clear(gifPlayer);
    }

    @Override
    public final void onClick(View v) {
        if (listener != null && listener instanceof ImageHolderListener) {
            ImageHolderListener l = (ImageHolderListener) listener;

            // Clicks on the GIF view go to onGifClick, and clicks on the play button go to
            // onPlayClick.
            if (v.equals(playButton)) {
                l.onPlayClick(this);
            } else if (v.equals(gifPlayer)) {
                l.onGifClick(this);
            }
        }
    }

    @Override
    public final ShareData buildShareData(MemeFeeds.Item item) {
        ShareData data = new ShareData();
        data.shareType = ShareData.SHARE_TYPE_WEB;
        // Shares a fixed title with the thumbnail and description; the link is the item's image
        // URL.
        data.title = "DU Browser!";
        data.picUrl = item.thumbUrl;
        data.description = item.desc;
        data.link = item.imgUrl;
        return data;
    }

    /**
     * Not a LoadableHolderListener itself, so in practice the listener has to implement both, as
     * MemeHolderCallbacks does.
     */
    protected interface ImageHolderListener {
        void onPlayClick(ImageHolder holder);

        void onGifClick(ImageHolder holder);
    }
}
