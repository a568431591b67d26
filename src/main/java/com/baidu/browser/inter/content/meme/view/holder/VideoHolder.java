/*
 * Shows a video item as a thumbnail with a title and a play button inside a layout sized to the
 * item's aspect ratio. Only the play button is wired, and its clicks go to a VideoHolderListener.
 * Playback is left to the listener.
 */
package com.baidu.browser.inter.content.meme.view.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.share.ShareData;
import com.baidu.browser.widget.imageview.BdImageView;

/**
 * Holder for Meme video feed.
 *
 */
public final class VideoHolder extends BaseMemeHolder implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private TextView title;
    private BdImageView bigImage;

    public VideoHolder(View itemView, LoadableHolderListener listener) {
        super(itemView, listener);
        bigImage = (BdImageView) itemView.findViewById(R.id.big_image);
        title = (TextView) itemView.findViewById(R.id.title);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
        // The play button is not kept in a field, since only its click listener is needed.
        itemView.findViewById(R.id.play_button).setOnClickListener(this);
    }

    @Override
    public final void bind(MemeFeeds.Item item, int position) {
        super.bind(item, position);

        // The WebP thumbnail is used when present, and otherwise the plain thumbnail URL.
        if (!StringUtils.isEmpty(item.thumbWebPUrl)) {
            bigImage.setAsyncImageUrl(item.thumbWebPUrl);
        } else {
            bigImage.setAsyncImageUrl(item.thumbUrl);
        }
        // Setup content layout.
        MemeViewUtils.setAspectHeight(contentLayout, item.thumbWidth, item.thumbHeight);

        // Bind title content.
        title.setText(MemeViewUtils.trimTrailingWhitespace(item.desc));
    }

    /**
     * Only the drawable is cleared and no Glide request is cancelled, so an earlier thumbnail load
     * may still finish after this.
     */
    @Override
    public final void reset() {
        super.reset();
        bigImage.setImageDrawable(null);
    }

    @Override
    public final void onClick(View v) {
        if (listener != null && listener instanceof VideoHolderListener) {
            VideoHolderListener l = (VideoHolderListener) listener;
            l.onPlayClick(this);
        }
    }

    @Override
    public final ShareData buildShareData(MemeFeeds.Item item) {
        ShareData data = new ShareData();
        data.shareType = ShareData.SHARE_TYPE_WEB;
        // Shares a fixed title with the thumbnail and the description, linking to the item's image
        // URL.
        data.title = "DU Browser!";
        data.picUrl = item.thumbUrl;
        data.description = item.desc;
        data.link = item.imgUrl;
        return data;
    }

    protected interface VideoHolderListener extends LoadableHolderListener {
        void onPlayClick(VideoHolder holder);
    }
}
