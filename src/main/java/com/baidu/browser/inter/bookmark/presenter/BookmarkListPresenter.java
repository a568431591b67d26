/*
 * Loads history items from a HistoryDomain into a cached list, tracks selected row positions in a
 * SelectionManager, and pushes results back to a BookmarkHistoryView. load starts an asynchronous
 * fetch, and its success callback replaces cachedItems and switches the empty state on or off.
 * Deleting selected rows and clearing everything go through the same data source. On success, each
 * reloads the list and then leaves select-all mode. deleteSelected passes the selected positions
 * together with cachedItems, so the cache must still match the rows the user chose from.
 */
package com.baidu.browser.inter.bookmark.presenter;

import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.history.HistoryDomain;
import com.baidu.browser.domain.history.item.HistoryItem;
import com.baidu.browser.inter.bookmark.view.BookmarkHistoryView;
import com.baidu.browser.inter.widget.recyclerview.selection.SelectionManager;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkListPresenter {

    private final BookmarkHistoryView view;

    private final SelectionManager selectionState;

    private HistoryDomain dataSource;

    /**
     * Starts as an empty list rather than null, so getCachedItems returns a list before the first
     * load completes. Each successful fetch replaces this reference instead of filling the old
     * list.
     */
    private List<HistoryItem> cachedItems = new ArrayList<>();

    public BookmarkListPresenter(BookmarkHistoryView view) {
        this.view = view;
        this.selectionState = new SelectionManager();
        this.dataSource = new HistoryDomain();
    }

    public SelectionManager getSelectionState() {
        return this.selectionState;
    }

    /**
     * Does nothing when the requested state already holds. Otherwise edit mode on the view follows
     * the new value, and individual picks are cleared before the all-selected flag is set.
     */
    public void setAllSelected(boolean allSelected) {
        if (allSelected != this.selectionState.isAllSelected()) {
            this.view.setEditMode(allSelected);
            this.selectionState.clearSelection();
            this.selectionState.setAllSelected(allSelected);
        }

    }

    public void openItem(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.view.finishWithMessage(url);
        }
    }

    public void toggleItem(int idx) {
        if (this.selectionState.isSelected(idx)) {
            this.selectionState.setSelected(idx, false);
        } else {
            this.selectionState.setSelected(idx, true);
        }

        // The clear button follows whether any position is selected, not whether all are.
        // For example, 1 of 10 selected still passes true.
        if (this.selectionState.getSelectedPositions().size() > 0) {
            this.view.setSelectionEnabled(true);
        } else {
            this.view.setSelectionEnabled(false);
        }

    }

    public List<HistoryItem> getCachedItems() {
        return this.cachedItems;
    }

    public void load() {
        this.fetchItems();
    }

    private void fetchItems() {
        this.dataSource.loadHistory(new
                TaskCallback<List<HistoryItem>>() {
            @Override
            public void onSuccess(List<HistoryItem> historyItems) {
                // A caller still holding the list returned earlier by getCachedItems keeps the old
                // items, because the field now points at a new list.
                cachedItems = historyItems;
                if (CollectionUtils.isEmpty(cachedItems)) {
                   view.showEmptyState(true);
                } else {
                    view.showEmptyState(false);
                }
            }

            @Override
            public void onError(@Nullable String error) {

            }
        });
    }

    public void deleteSelected() {
        // The current cache and the selected positions go in together. On success the list is
        // fetched again and setAllSelected(false) runs, which changes the view and selection only
        // when select-all was on.
        this.dataSource.deleteHistoryItems(this.cachedItems, this.selectionState.getSelectedPositions(), new TaskCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                fetchItems();
                setAllSelected(false);
            }

            @Override
            public void onError(@Nullable String error) {

            }
        });
    }

    public void clearAll() {
        this.dataSource.clearHistory(new TaskCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                fetchItems();
                setAllSelected(false);
            }

            @Override
            public void onError(@Nullable String error) {

            }
        });
    }

    public void onBookmarkChanged() {
        this.view.reloadBookmarks();
    }
}
