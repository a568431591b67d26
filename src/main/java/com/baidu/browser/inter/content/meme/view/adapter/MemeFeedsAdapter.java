/*
 * Adapts a growing MemeFeeds list to the LoadableAdapter hooks. The list starts empty and grows at
 * the front through prependItems or at the back through appendItems. Each item's type chooses the
 * holder and layout. Holders are created per type, bound to the item at their position, and reset
 * when recycled. getFirstItemId and getLastItemId give callers the ids at either end of the list.
 */
package com.baidu.browser.inter.content.meme.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.holder.BaseMemeHolder;
import com.baidu.browser.inter.content.meme.view.holder.HolderListener;
import com.baidu.browser.inter.content.meme.view.holder.ImageHolder;
import com.baidu.browser.inter.content.meme.view.holder.TextHolder;
import com.baidu.browser.inter.content.meme.view.holder.VideoHolder;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadableAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MemeFeedsAdapter extends LoadableAdapter {

    private final HolderListener.LoadableHolderListener callback;

    /**
     * The list that prependItems and appendItems change in place. The constructor creates it
     * empty, so counts and ids work before any load.
     */
    private MemeFeeds feeds;

    // Item types: 3 is text, 1 is image, 2 is gif.
    @Override
    public final Object createDataViewHolder(ViewGroup parent, int viewType) {

        // Type 3 builds a TextHolder from the text layout, 1 a VideoHolder from the image layout,
        // and 2 an ImageHolder from the gif layout; any other type returns null.
        BaseMemeHolder viewHolder = null;
        if (3 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_text_meme, parent, false);
            viewHolder = new TextHolder(view, callback);
        } else if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_image_meme, parent, false);
            viewHolder = new VideoHolder(view, callback);
        } else if (2 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_gif_meme, parent, false);
            viewHolder = new ImageHolder(view, callback);
        }

        return viewHolder;
    }

    @Override
    public final void recycleDataViewHolder(Object holder) {
        ((BaseMemeHolder)holder).reset();
    }

    @Override
    public final void bindDataViewHolder(Object holder, int position) {
        BaseMemeHolder viewHolder = (BaseMemeHolder) holder;
        // A holder left null by an unknown type is skipped instead of bound.
        if (viewHolder != null) {
            viewHolder.bind(feeds.list.get(position), position);
        }
    }

    public MemeFeedsAdapter(HolderListener.LoadableHolderListener callback) {
        super(callback);
        feeds = new MemeFeeds();
        feeds.list = new ArrayList<>(0);
        this.callback = callback;
    }

    @Override
    public final int getDataItemType(int position) {
        // The item's type field is the view type passed to createDataViewHolder.
        return feeds.list.get(position).type;
    }

    @Override
    public final int getDataCount() {
        return feeds.list.size();
    }

    public void prependItems(List<MemeFeeds.Item> list) {
        // Inserts the whole batch at index 0 in its given order: prepending [c, d] to [a, b] gives
        // [c, d, a, b].
        feeds.list.addAll(0, list);
    }

    public void appendItems(List<MemeFeeds.Item> list) {
        feeds.list.addAll(list);
    }

    public String getFirstItemId() {
        // Returns "-1" when the list is empty, otherwise the id of item 0.
        return (feeds.list.size() == 0) ? "-1" : feeds.list.get(0).id;
    }

    public String getLastItemId() {
        return (feeds.list.size() == 0) ? "-1" : feeds.list.get(feeds.list.size() - 1).id;
    }

    public MemeFeeds.Item getDataItem(int position) {
        // Returns null instead of throwing for a position at or past the end of the list.
        if (feeds != null && feeds.list != null && position < feeds.list.size()) {
            return feeds.list.get(position);
        }
        return null;
    }
}
