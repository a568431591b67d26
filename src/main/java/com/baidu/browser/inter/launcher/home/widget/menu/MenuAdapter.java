/*
 * Binds MenuItem entries to grid or list rows. One row layout is inflated per recycled view, and
 * its child views are cached in a ViewHolder kept as the view's tag. Each row shows the item's
 * icon and title, plus a badge whose form depends on the count.
 */
package com.baidu.browser.inter.launcher.home.widget.menu;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;

import java.util.List;

public final class MenuAdapter extends BaseAdapter {

    private Context    context;
    private List<MenuItem> items;

    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated rows look up their children. Recycled rows reuse the holder stored
        // as the tag, so every view passed back here must have come from this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_menu_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.tipDot = (ImageView) convertView.findViewById(R.id.tv_tip_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the end of the list leave a recycled row showing whatever it last held.
        if (position < items.size()) {
            holder.item = items.get(position);
            if (holder.item != null) {
                holder.icon.setImageDrawable(holder.item.icon);
                holder.label.setText(holder.item.title);
            }
            if (holder.item != null) {
                // A count of zero or below hides both badge views. A count of 1 to 99 shows the
                // number, so 42 shows "42". A count of 100 or more hides the text and shows the
                // dot; the 99+ text is set on the hidden view.
                if (holder.item.badgeCount <= 0) {
                    holder.tipText.setVisibility(View.GONE);
                    holder.tipDot.setVisibility(View.GONE);
                } else if (holder.item.badgeCount < 100) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipDot.setVisibility(View.GONE);
                    holder.tipText.setText(String.valueOf(holder.item.badgeCount));
                } else {
                    holder.tipText.setVisibility(View.GONE);
                    holder.tipText.setText(Html.fromHtml("99<sup>+</sup>"));
                    holder.tipDot.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow position rather than item.
        return position;
    }

    /**
     * Holds a row's child views and its bound item. MenuPopup reads item from this tag to get the
     * tapped entry's action.
     */
    public final class ViewHolder {
        ImageView icon;
        TextView label;
        TextView tipText;
        ImageView tipDot;
        MenuItem item;
    }
}
