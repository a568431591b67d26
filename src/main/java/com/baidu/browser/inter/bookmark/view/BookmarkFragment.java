/*
 * Shows the saved bookmarks in a RecyclerView, or an empty view when there are none, and in edit
 * mode lets the user tick rows and delete them. It serves as the HistoryListView of a
 * BookmarkPresenter created in onActivityCreated, which starts the load. Results arrive through
 * presenterCallback, which builds the adapter on the first non-empty load and swaps its items
 * afterwards. The host BookmarkHistoryActivity drives edit mode through the EditModeListener
 * methods, and this fragment reports long presses and selection changes back to it. Deletion goes
 * through a confirmation dialog whose action hands the ticked items to the presenter.
 */
package com.baidu.browser.inter.bookmark.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.model.BookmarkItem;
import com.baidu.browser.inter.bookmark.adapter.BookmarkAdapter;
import com.baidu.browser.inter.bookmark.presenter.BookmarkPresenter;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;

import java.util.List;

/**
 * 书签页面
 *
 */
public class BookmarkFragment extends BaseFragment implements BookmarkHistoryActivity.EditModeListener {

    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private View emptyView;
    private BookmarkPresenter presenter;
    /**
     * Set only when the host is a BookmarkHistoryActivity, and stays null under any other
     * activity.
     */
    private BookmarkHistoryActivity hostActivity;
    /**
     * The dialog is built and shown as soon as the fragment object is created. Its title uses the
     * application context. The right button passes only the selected items to deleteBookmarks.
     */
    BrowserAlertDialog clearDialog
            = new BrowserAlertDialog.Builder()
            .setTitle(AppContextHolder.getAppContext().getString(R.string.bookmark_dialog_clear_selected))
            .setRightButton(new BrowserAlertDialog.ActionListener() {
                @Override
                public boolean onAction() {
                    presenter.deleteBookmarks(adapter.getSelectedItems());
                    BookmarkHistoryActivity.onBookmarkDataChanged();
                    return false;
                }
            }).show();

    private HistoryListView presenterCallback = new HistoryListView() {
        @Override
        public void showItems(List<BookmarkItem> bookmarksInfo) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The presenter calls showItems only for a non-empty list, so the adapter is first
            // built with real items. Later loads keep the same adapter and replace its items.
            if (adapter == null) {
                adapter = new BookmarkAdapter(context, bookmarksInfo);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.setOnItemLongClickListener(itemLongClickListener);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(bookmarksInfo);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showEmpty() {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onBookmarksDeleted() {
            // 批量删除数据
            if (CollectionUtils.size(adapter.getSelectedItems()) == adapter.getItemCount()) {
                presenter.deleteAllBookmarks();
            } else {
                adapter.removeSelectedItems();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BookmarkAdapter.OnItemClickListener itemClickListener = new BookmarkAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, BookmarkItem bookmarkInfo) {
            if (!adapter.isEditing()) {
                presenter.openBookmark(bookmarkInfo.url, getActivity());
            } else {
                // In edit mode a tap flips the item's checked flag and redraws only that row. The
                // host is then told whether any item is still ticked, which enables or disables
                // its clear button.
                bookmarkInfo.checked = !bookmarkInfo.checked;
                BookmarkPresenter.setAdapterRangeChecked(
                        adapter,
                        true,
                        holder.getAdapterPosition(),
                        1
                );
                hostActivity.setSelectionEnabled(!CollectionUtils.isEmpty(adapter.getSelectedItems()));
            }
        }
    };

    private BookmarkAdapter.OnItemLongClickListener itemLongClickListener = new BookmarkAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick() {
            // Outside edit mode, a long press turns edit mode on in the host and redraws every row
            // as checkable. Returning true consumes the press in both cases.
            if (!adapter.isEditing()) {
                hostActivity.setEditMode(true);
                BookmarkPresenter.setAdapterChecked(adapter, true);
            }
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_bookmark_content);
        emptyView = view.findViewById(R.id.bookmark_empty);
        // 设置布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A view recreated for a surviving fragment shows the adapter of the first load again.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BookmarkHistoryActivity) {
                hostActivity = (BookmarkHistoryActivity) activity;
                hostActivity.addEditListener(this);
            }
        }
        // The presenter is created only after the host activity is known, and the first load
        // starts at once. Later reloads reuse this presenter.
        presenter = new BookmarkPresenter(presenterCallback);
        // 加载书签数据
        presenter.loadBookmarks();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's view, so load results arriving after the view is gone are
        // ignored.
        presenter.detachView();
    }

    public void reload() {
        presenter.loadBookmarks();
    }


    public static BookmarkFragment newInstance() {
        Bundle bundle = new Bundle();
        BookmarkFragment fragment=new BookmarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        // Before the first non-empty load there is no adapter, and the mode change is ignored.
        // Otherwise the old selection is reset before every row is redrawn in the new mode.
        if (adapter != null) {
            adapter.resetSelection();
            BookmarkPresenter.setAdapterChecked(adapter, isEditing);
        }
    }

    @Override
    public void clearSelected() {
        // The fragment keeps a single dialog, so a second tap while it is showing does nothing.
        if (!clearDialog.isShowing()) {
            clearDialog.showDialog(hostActivity);
        }
    }

}
