/*
 * Supplies section headers; consecutive positions with equal getItemId values form one section
 * sharing a header.
 */
package com.baidu.browser.inter.widget.recyclerview.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyAdapter<T extends RecyclerView.ViewHolder> {

    T createViewHolder(ViewGroup container);

    void bindViewHolder(T viewHolder, int position);

    long getItemId(int position);
}
