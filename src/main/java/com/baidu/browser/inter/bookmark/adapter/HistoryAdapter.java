package com.baidu.browser.inter.bookmark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.domain.history.item.HistoryItem;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.presenter.BookmarkListPresenter;
import com.baidu.browser.inter.bookmark.view.BookmarkHistoryActivity;
import com.baidu.browser.inter.bookmark.view.BookmarkViewHolder;
import com.baidu.browser.inter.widget.recyclerview.sticky.StickyAdapter;
import com.baidu.browser.util.CollectionUtils;

import java.util.List;

/**
 * History rows from the presenter's cached items, grouped by day: it is also the sticky header
 * source, one header per day. RecyclerView.Adapter.bindViewHolder is final, so it serves as the
 * header binder too, and onBindViewHolder tells header holders from rows.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyAdapter<RecyclerView.ViewHolder> {

    private final BookmarkHistoryActivity context;
    private final BookmarkListPresenter presenter;

    public HistoryAdapter(BookmarkHistoryActivity context, BookmarkListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    private HistoryItem getItem(int position) {
        return presenter.getCachedItems().get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_list_item, parent, false);
        return new BookmarkViewHolder(view, presenter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).dayView.setText(getItem(position).timeText);
        } else {
            ((BookmarkViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        // The presenter may hold null after a failed load.
        List<HistoryItem> items = presenter.getCachedItems();
        return CollectionUtils.size(items);
    }

    /**
     * Sticky header for the day of a group.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_day_header, container, false);
        return new HeaderHolder(view);
    }

    /**
     * Group id: the day (yyyy-MM-dd) as the number yyyyMMdd.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(getItem(position).timeText.replace("-", ""));
    }

    static final class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView dayView;

        HeaderHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.tv_history_day);
        }
    }
}
