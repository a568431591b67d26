/*
 * Base type that lets LoadableAdapter route footer holders to onRecycled instead of the data
 * adapter.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.view.View;

public abstract class LoadMoreHolderBase extends LoadableViewHolder {

    public LoadMoreHolderBase(View itemView, LoadListener listener) {
        super(itemView, listener);
    }
}
