/*
 * Contract a LoadableAdapter subclass fills in for its own rows; every position it receives is a
 * data position, already shifted past any header.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.view.ViewGroup;

public interface DataAdapter<VH> {
    int         getDataItemType(int dataPosition);
    VH          createDataViewHolder(final ViewGroup parent, final int viewType);
    void        recycleDataViewHolder(final VH holder);
    void        bindDataViewHolder(final VH holder, final int dataPosition);
    int         getDataCount();
}
