/*
 * Callback HFRecyclerView invokes when scrolling nears the list's end.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

public interface OnLoadMoreListener {
    void onLoadMore();
}
