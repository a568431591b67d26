/*
 * Binds title, url and a check box per bookmark from the adapter's own list. The list is a copy,
 * but it holds the caller's BookmarkItem objects, so check marks set on items are seen by both.
 * setItems, setEditing, removeSelectedItems and resetSelection change state without notifying
 * RecyclerView, so the caller refreshes the list after them for rows to redraw. Clicks go through
 * the inner holder, which looks up the item at its current adapter position.
 */
package com.baidu.browser.inter.bookmark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.model.BookmarkItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bookmark list. In edit mode every row shows its check mark; the marks live on the items
 * (BookmarkItem.checked).
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    private Context context;
    private List<BookmarkItem> items;
    private boolean editing;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public BookmarkAdapter(Context context, List<BookmarkItem> items) {
        this.context = context;
        setItems(items);
    }

    /**
     * Keeps a copy, so removing deleted rows never touches the caller's list.
     */
    public void setItems(List<BookmarkItem> items) {
        // A null list becomes an empty one, so the count is 0 instead of a NullPointerException.
        this.items = items == null ? new ArrayList<BookmarkItem>() : new ArrayList<>(items);
    }

    public List<BookmarkItem> getSelectedItems() {
        List<BookmarkItem> selected = new ArrayList<>();
        // Selected items come back in list order; with none checked the result is empty.
        for (BookmarkItem item : items) {
            if (item.checked) {
                selected.add(item);
            }
        }
        return selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Used once the checked bookmarks have been deleted: their rows leave the list.
     */
    public void removeSelectedItems() {
        Iterator<BookmarkItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Removing through the iterator avoids the ConcurrentModificationException a remove
            // inside a for-each would throw.
            if (iterator.next().checked) {
                iterator.remove();
            }
        }
    }

    /**
     * Unchecks every row.
     */
    public void resetSelection() {
        for (BookmarkItem item : items) {
            item.checked = false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookmark_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookmarkItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.urlView.setText(item.url);
        // Both visibility and check state are set on every bind because holders are recycled; a
        // reused row would otherwise show the previous item's box. Outside edit mode the mark is
        // only hidden, not cleared.
        holder.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.checked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, so it reads the adapter's current items and listeners at click time.
     */
    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView titleView;
        TextView urlView;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_bookmark_title);
            urlView = (TextView) itemView.findViewById(R.id.tv_bookmark_url);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_bookmark_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes while the row is being removed or an update has not been laid out;
            // the click is then dropped.
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, items.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is not consumed.
            return itemLongClickListener != null && itemLongClickListener.onItemLongClick();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, BookmarkItem item);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick();
    }
}
