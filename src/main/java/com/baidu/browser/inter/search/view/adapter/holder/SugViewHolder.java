/*
 * Base for suggestion rows: the constructor calls bindViews once to find child views, and bind
 * fills them for each Sug. bindViews runs inside the super constructor, so subclass fields it sets
 * must not have initializers, or those would overwrite its work.
 */
package com.baidu.browser.inter.search.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.browser.inter.search.model.Sug;

public abstract class SugViewHolder extends RecyclerView.ViewHolder {
    public SugViewHolder(final View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public abstract void bindViews(View view);

    public abstract void bind(Sug sug);
}
