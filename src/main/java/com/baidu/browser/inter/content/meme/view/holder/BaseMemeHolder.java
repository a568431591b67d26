/*
 * Binds one feed item's vote counts and attitude to the actions pane inside the item view, and
 * maps pane clicks to share, like or dislike calls on the holder's listener. Subclasses add their
 * own content by overriding bind and reset and calling the base versions, and they provide share
 * data. The listener is used for actions only when it also implements ActionListener.
 */
package com.baidu.browser.inter.content.meme.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.component.MemeUserActionsPane;
import com.baidu.browser.util.share.ShareData;

/**
 * A complex ViewHolder class with actions operations(like, dislike, share).
 *
 */
public abstract class BaseMemeHolder extends RecyclerView.ViewHolder implements HolderListener,
        MemeUserActionsPane.ActionClickListener {

    /**
     * Package-private so that subclasses can check it for their own listener interfaces; it may be
     * null.
     */
    HolderListener.LoadableHolderListener listener;
    private MemeUserActionsPane actionsPane;

    public BaseMemeHolder(View itemView, HolderListener.LoadableHolderListener listener) {
        super(itemView);
        this.listener = listener;
        // Each item layout must contain a MemeUserActionsPane with id user_actions_pane, or the
        // cast or the call below fails.
        actionsPane = (MemeUserActionsPane) itemView.findViewById(R.id.user_actions_pane);
        actionsPane.setOnButtonClickListener(this);
    }

    @Override
    public final void onAction(int action) {
        // The action codes match those sent by MemeUserActionsPane.onClick; any other code is
        // ignored.
        if (listener != null && listener instanceof ActionListener) {
            ActionListener l = (ActionListener) listener;
            // 1 like, 2 dislike, 3 share.
            if (3 == action) {
                l.onShare(this);
            } else if (1 == action) {
                l.onLike(this);
            } else if (2 == action) {
                l.onDislike(this);
            }
        }
    }

    /**
     * Generate data object for sharing.
     *
     * @param item Data in this ViewHolder.
     * @return the sharing data object.
     */
    public abstract ShareData buildShareData(MemeFeeds.Item item);

    public void bind(MemeFeeds.Item item, int position) {
        // Counts are set before the attitude because setLiked and setDisliked add the user's vote
        // on top of them. An item with 10 up votes and attitude 1 therefore shows 11.
        actionsPane.setLikeCount(item.upNum);
        actionsPane.setDislikeCount(item.downNum);

        // Attitude: 1 liked, -1 disliked.
        if (1 == item.attitude) {
            // The pane only applies an attitude it does not already have, so it relies on reset
            // having cleared the previous item's attitude.
            actionsPane.setLiked(false);
        } else if (-1 == item.attitude) {
            actionsPane.setDisliked(false);
        }
    }

    public void reset() {
        actionsPane.reset();
    }

    /**
     * Interface for action callback.
     *
     */
    public interface ActionListener extends LoadableHolderListener {
        void onShare(BaseMemeHolder holder);

        void onLike(BaseMemeHolder holder);

        void onDislike(BaseMemeHolder holder);
    }
}
