/*
 * RecyclerView adapter that wraps a subclass's data rows with an optional loading row at position
 * 0 and an optional load-more footer at the last position. Adapter positions are mapped to data
 * positions before the DataAdapter methods are called. The two extra rows get view types, holders
 * and bind and recycle handling of their own. setLoadMoreVisible and refreshLoadMore send the
 * footer's change notifications, and notifyDataRangeInserted converts data positions for inserts.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;

public abstract class LoadableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                                                          implements DataAdapter<VH> {

    /**
     * Handed to every loading and footer holder; the footer reads its state and retry callbacks
     * from it.
     */
    private final LoadableViewHolder.LoadListener listener;
    private boolean hasHeader       = false;
    private boolean loadMoreVisible = false;

    public LoadableAdapter(LoadableViewHolder.LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // Checked in order, header first and then footer, so with no data rows and both flags set,
        // position 0 is the header and position 1 the footer.
        return hasHeader && position == 0
                ? LoadableViewHolder.ITEM_TYPE_LOADING
                : (loadMoreVisible && isLoadMorePosition(position))
                ? LoadableViewHolder.ITEM_TYPE_LOADMORE
                : getDataItemType(toDataPosition(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both extra rows inflate the same list_item_loading layout; only the holder class
        // differs.
        return LoadableViewHolder.ITEM_TYPE_LOADING == viewType ?
                new LoadingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, parent, false), listener)
                : (LoadableViewHolder.ITEM_TYPE_LOADMORE == viewType ?
                                new LoadMoreFooterHolder(
                                        LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.list_item_loading, parent, false),
                                        listener)
                                : createDataViewHolder(parent, viewType));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasHeader && position == 0 && (holder instanceof LoadingHolderBase)) {
            ((LoadingHolderBase)holder).onBind();
        } else if (loadMoreVisible && isLoadMorePosition(position) && (holder instanceof LoadableViewHolder)) {
            ((LoadMoreHolderBase)holder).onBind();
        } else {
            bindDataViewHolder((VH) holder, toDataPosition(position));
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof LoadingHolderBase) {
            ((LoadingHolderBase)holder).onRecycled();
        } else if (holder instanceof LoadMoreHolderBase) {
            ((LoadMoreHolderBase)holder).onRecycled();
        } else {
            // Any holder that is neither a loading nor a footer holder is treated as the
            // subclass's VH.
            recycleDataViewHolder((VH) holder);
        }
    }

    @Override
    public final int getItemCount() {
        return (hasHeader ? 1 : 0)
                + (loadMoreVisible ? 1 : 0)
                + getDataCount();
    }

    /**
     * Meaningful only while the footer is shown, which is why callers test loadMoreVisible first.
     */
    private boolean isLoadMorePosition(final int position) {
        return position == getItemCount() - 1;
    }

    public final int toDataPosition(final int adapterPosition) {
        return adapterPosition - (hasHeader ? 1 : 0);
    }

    public final int toAdapterPosition(final int dataPosition) {
        return dataPosition + (hasHeader ? 1 : 0);
    }

    public final void setLoadMoreVisible(boolean flag) {
        if (flag != loadMoreVisible) {
            // Computed from the count before the flag flips: with 10 data rows and no header,
            // showing inserts at 10, and hiding from 11 rows removes position 10.
            int position = getItemCount() - 1;
            if (flag) {
                notifyItemInserted(++position);
            } else {
                notifyItemRemoved(position);
            }
            loadMoreVisible = flag;
        }
    }

    public final void refreshLoadMore() {
        if (loadMoreVisible) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public final void notifyDataRangeInserted(final int start, final int count) {
        notifyItemRangeInserted(toAdapterPosition(start), count);
    }
}
