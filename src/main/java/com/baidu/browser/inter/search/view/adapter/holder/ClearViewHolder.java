/*
 * Draws the clear-history footer row. The label comes from the Sug's name and the icon is always
 * the trash image. Its two views are looked up once, in bindViews, which the SugViewHolder
 * constructor calls.
 */
package com.baidu.browser.inter.search.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.widget.imageview.BdImageView;

public final class ClearViewHolder extends SugViewHolder {

    private BdImageView trashView;

    private TextView nameView;

    public ClearViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(final View view) {
        trashView = (BdImageView) view.findViewById(R.id.iv_search_sug_trash_item);
        nameView = (TextView) view.findViewById(R.id.tv_search_sug_name_item);
    }

    @Override
    public void bind(final Sug sug) {
        nameView.setText(sug.name);
        trashView.setImageResource(R.drawable.search_sug_search_trash);
    }
}
