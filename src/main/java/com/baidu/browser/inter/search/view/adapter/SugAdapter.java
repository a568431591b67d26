/*
 * Feeds a RecyclerView from a list of Sug entries. Each entry's type picks its row: 0 or 1 gives a
 * normal row and 2 gives the clear-history footer. The list is held by reference, so the fragment
 * changes it through getSugs and then calls notify. Row clicks go to OnItemClickListener, and long
 * presses go to OnItemLongClickListener on every row except the last. Taps on the fill arrow go to
 * the fill listener given to each normal holder.
 */
package com.baidu.browser.inter.search.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.inter.search.view.adapter.holder.ClearViewHolder;
import com.baidu.browser.inter.search.view.adapter.holder.SugItemViewHolder;
import com.baidu.browser.inter.search.view.adapter.holder.SugViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SugAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * The caller's list, kept as is. Adding, removing or clearing entries elsewhere changes what
     * this adapter shows once it is notified.
     */
    private List<Sug> sugs;

    /**
     * Passed to every normal row holder built in onCreateViewHolder.
     */
    private SugItemViewHolder.OnFillClickListener fillListener;

    public SugAdapter(@NonNull final Context context, final List<Sug> sugs,
                      SugItemViewHolder.OnFillClickListener fillListener) {
        this.context = context;
        this.sugs = sugs;
        this.fillListener = fillListener;
        // A null list is replaced by an empty one, so getItemCount and get never see null.
        if (sugs == null) {
            this.sugs = new ArrayList<>();
        }
    }

    /**
     * The view type is the entry's own type: 0 and 1 choose the normal layout and 2 the footer.
     */
    @Override
    public int getItemViewType(final int pos) {
        // A null entry gets a normal row, which bind leaves unbound.
        return sugs.get(pos) == null ? 0 : sugs.get(pos).type;
    }

    @Override
    public int getItemCount() {
        return sugs.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Holders come from onCreateViewHolder, where both layouts are SugViewHolder subclasses,
        // so the cast holds for types 0 to 2.
        final SugViewHolder sugHolder = (SugViewHolder) holder;
        final Sug sug = this.sugs.get(pos);
        if (null != sug) {
            sugHolder.bind(sug);
        }

        // The listener is set again on each bind so the closure captures the Sug now at this
        // position. A null entry reaches the listener as null.
        if (clickListener != null) {
            sugHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(sug);
                }
            });
        }

        // the last item is the clear-history footer
        if (longClickListener != null && sugHolder.getAdapterPosition() != (sugs.size() - 1)) {
            // With 4 rows, positions 0 to 2 get the long-press handler and position 3, the footer,
            // does not.
            sugHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickListener.onItemLongClick(sugHolder, sug);
                }
            });
        } else {
            // A recycled holder must not keep the long click of the row it showed before.
            sugHolder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 and type 1 share one layout. Only normal rows are given the fill listener,
        // because the footer has no fill arrow.
        switch (viewType) {
            case 0:
            case 1:
                holder = new SugItemViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.list_item_search_sug_normal, parent, false));
                ((SugItemViewHolder) holder).setFillListener(fillListener);
                break;
            case 2:
                holder = new ClearViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.list_item_search_sug_footer_clear, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Returns the list field itself, not a copy, so callers' changes show after they notify the
     * adapter.
     */
    public List<Sug> getSugs() {
        return sugs;
    }

    /**
     * Used only in onBindViewHolder, so set it before rows are bound. Rows bound earlier keep
     * their old click state.
     */
    private OnItemClickListener clickListener;

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Sug sug);
    }

    private OnItemLongClickListener longClickListener;

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * The return value tells the view whether the long press was consumed.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, Sug sug);
    }
}
