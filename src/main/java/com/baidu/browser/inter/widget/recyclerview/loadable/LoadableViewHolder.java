/*
 * Base for the adapter's loading and footer rows, giving them the listener and the bind and
 * recycle hooks LoadableAdapter calls.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadableViewHolder extends RecyclerView.ViewHolder {

    /**
     * Negative values, kept apart from data view types; getDataItemType must not return these.
     */
    public static final int ITEM_TYPE_LOADING   = -9998;
    public static final int ITEM_TYPE_LOADMORE  = -9999;

    protected final LoadableViewHolder.LoadListener listener;

    public LoadableViewHolder(View itemView, LoadableViewHolder.LoadListener listener) {
        super(itemView);
        this.listener = listener;
    }

    abstract void onRecycled();
    abstract void onBind();
    
    public interface  LoadListener {
    }
}
