/*
 * Adds a load-more trigger to RecyclerView: after each scroll it calls the listener when the last
 * visible item is within threshold items of the end, which needs a LinearLayoutManager to have
 * been set.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HFRecyclerView extends RecyclerView {

    private LinearLayoutManager layoutManager = null;
    private OnLoadMoreListener loadMoreListener = null;
    private int threshold = 5;

    public HFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (null != layoutManager && null != loadMoreListener) {
            // E.g. 20 items, last visible 15 and threshold 5 give 20 <= 20, so it fires, and again
            // on each later scroll that still passes.
            if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + threshold) ) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void setItemViewCacheSize(int size) {
        super.setItemViewCacheSize(size);
        // Changing the cache size also moves the load-more trigger point.
        this.threshold = size;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

}
