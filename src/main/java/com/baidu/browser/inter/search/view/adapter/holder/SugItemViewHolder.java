/*
 * Draws a normal suggestion row: a type icon, the name, and a fill arrow. The views are found once
 * in bindViews, and the holder itself listens for arrow taps. Each bind stores the current Sug, so
 * a later tap hands that entry to the OnFillClickListener set by the adapter.
 */
package com.baidu.browser.inter.search.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.widget.imageview.BdImageView;

public final class SugItemViewHolder extends SugViewHolder implements View.OnClickListener {
    private TextView nameView;

    private BdImageView typeView;

    private BdImageView fillView;

    /**
     * The entry last bound. It is null until bind runs, so an arrow tap before then passes null to
     * the listener.
     */
    private Sug sug;

    private OnFillClickListener listener;

    public SugItemViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(final View view) {
        nameView = (TextView) view.findViewById(R.id.tv_search_sug_name_item);
        typeView = (BdImageView) view.findViewById(R.id.iv_search_sug_type_item);
        fillView = (BdImageView) view.findViewById(R.id.iv_search_sug_fill_item);
        // This holder receives the arrow taps; onClick checks the view id before acting.
        fillView.setOnClickListener(this);
    }

    @Override
    public void bind(final Sug sug) {
        this.sug = sug;
        // Type 0 and type 1 set different icons. Any other type leaves typeView as the previous
        // bind set it.
        switch (sug.type) {
            case 0:
                typeView.setImageResource(R.drawable.search_sug_search_type);
                break;
            case 1:
                typeView.setImageResource(R.drawable.search_sug_search_site);
                break;
            default:
                break;
        }

        nameView.setText(sug.name);
        fillView.setImageResource(R.drawable.search_sug_search_arrow_normal);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_search_sug_fill_item:
                // With no listener set, an arrow tap does nothing.
                if (listener != null) {
                    listener.onFillClick(sug);
                }
                break;
            default:
                break;
        }
    }

    public void setFillListener(OnFillClickListener l) {
        this.listener = l;
    }

    public interface OnFillClickListener {
        void onFillClick(Sug sug);
    }
}
