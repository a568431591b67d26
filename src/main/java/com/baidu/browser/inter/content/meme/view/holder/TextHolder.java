/*
 * Shows a text item whose HTML summary is rendered as styled text in one TextView. It shares the
 * text currently shown, and forwards clicks on the text to a TextHolderListener.
 */
package com.baidu.browser.inter.content.meme.view.holder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.util.share.ShareData;

/**
 * Holder for text feed.
 *
 */
public final class TextHolder extends BaseMemeHolder implements View.OnClickListener {

    private TextView content;

    @Override
    public final void bind(MemeFeeds.Item item, int position) {
        super.bind(item, position);

        // Html.fromHtml can end the text with newlines from closing block tags, and the trim
        // removes them so that no blank space is left under the text.
        content.setText(MemeViewUtils.trimTrailingWhitespace(Html.fromHtml(item.summary)));
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final ShareData buildShareData(MemeFeeds.Item item) {
        ShareData data = new ShareData();
        data.shareType = ShareData.SHARE_TYPE_WEB;
        data.title = item.desc;
        data.picUrl = "";
        // The description is read back from the view, so it is only right after bind has run for
        // the same item.
        data.description = content.getText().toString();
        data.link = item.pageUrl;
        return data;
    }

    @Override
    public final void onClick(View v) {
        // The listener is cast only after an instanceof check, so other listener types ignore
        // content clicks.
        if (listener != null && listener instanceof TextHolderListener) {
            TextHolderListener l = (TextHolderListener) listener;
            l.onContentClick(this);
        }
    }

    public interface TextHolderListener {
        void onContentClick(TextHolder holder);
    }

    /**
     * The layout must contain a TextView with id content, and that view is also the click target.
     */
    public TextHolder(View itemView, LoadableHolderListener listener) {
        super(itemView, listener);
        content = (TextView) itemView.findViewById(R.id.content);
        content.setOnClickListener(this);
    }
}
