/*
 * Connects the bookmark storage service to a bookmark list view. Each public operation calls an
 * asynchronous BookmarkService method and, in its callback, converts between Bookmark records and
 * BookmarkItem view models, then reports to the HistoryListView. One constructor takes no view,
 * and detachView clears it, so each callback that uses the view checks it for null first. Opening
 * a bookmark is posted as an EventBus event rather than sent through the view. Two static helpers
 * switch a BookmarkAdapter in or out of edit mode and refresh a range of its rows.
 */
package com.baidu.browser.inter.bookmark.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.inter.bookmark.model.BookmarkItem;
import com.baidu.browser.inter.bookmark.adapter.BookmarkAdapter;
import com.baidu.browser.inter.bookmark.view.HistoryListView;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签业务代码presenter
 *
 */
public final class BookmarkPresenter {
    private BookmarkService bookmarkModel;

    private HistoryListView view;

    public BookmarkPresenter(HistoryListView view) {
        this.view = view;
        initModel();
    }

    public BookmarkPresenter() {
        initModel();
    }

    private void initModel() {
        bookmarkModel = new BookmarkService();
    }

    /**
     * 通过url获取书签。
     * @param url 书签url
     * @param callback 结果回调
     */
    public void loadBookmark(String url, final TaskCallback<BookmarkItem> callback) {
        // An empty url returns without calling the callback at all, so the caller gets neither
        // onSuccess nor onError.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        bookmarkModel.getByUrlAsync(url, new TaskCallback<Bookmark>() {
            @Override
            public void onSuccess(Bookmark bookmark) {
                // A lookup that finds no bookmark (null) also calls neither onSuccess nor onError.
                if (callback != null && bookmark != null) {
                    callback.onSuccess(toViewModel(bookmark));
                }
            }
            @Override
            public void onError(@Nullable String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * 删除书签
     * @param bookmarkItems 需要删除的书签实例
     */
    public void deleteBookmarks(List<BookmarkItem> bookmarkItems) {
        List<Bookmark> bookmarks = new ArrayList<>();
        // CollectionUtils.size bounds the loop, so a null list gives zero iterations. A null item
        // is kept as a null entry, so the list sent to deleteAllAsync has the same length and
        // order as the input.
        for (int i = 0; i < CollectionUtils.size(bookmarkItems); i++) {
            BookmarkItem bookmarkItem = bookmarkItems.get(i);
            Bookmark bookmark = null;
            if (bookmarkItem != null) {
                // Copies each field from the view model back to a storage record, the reverse of
                // toViewModel.
                bookmark = new Bookmark();
                bookmark.title = bookmarkItem.title;
                bookmark.url = bookmarkItem.url;
                bookmark.type = bookmarkItem.type;
                bookmark.time = bookmarkItem.time;
                bookmark.checked = bookmarkItem.checked;
                bookmark.lang = bookmarkItem.lang;
            }
            bookmarks.add(bookmark);
        }
        bookmarkModel.deleteAllAsync(bookmarks, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // success must be non-null, because the && unboxes it. In BookmarkFragment,
                // onBookmarksDeleted then either clears every bookmark or only removes the
                // deleted rows.
                if (view != null && success) {
                    view.onBookmarksDeleted();
                }
            }
            @Override
            public void onError(@Nullable String errorMsg) {
                Logger.error("bookmark", errorMsg);
            }
        });
    }

    /**
     * 删除全部书签
     */
    public void deleteAllBookmarks() {
        bookmarkModel.clearAllAsync(new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // Once all bookmarks are cleared, the list switches to the empty state through
                // showEmpty.
                if (success && view != null) {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(@Nullable String errorMsg) {
                Logger.error("bookmark", "deleteAllBookmarks onFailed : " + errorMsg);
            }
        });
    }

    /**
     * 重新加载书签
     */
    public void loadBookmarks() {
        bookmarkModel.loadAllAsync(new TaskCallback<List<Bookmark>>() {
            @Override
            public void onSuccess(List<Bookmark> bookmarks) {
                if (view != null) {
                    // An empty result shows the empty view instead of an empty list. In
                    // BookmarkFragment, showEmpty is that empty state.
                    if (CollectionUtils.isEmpty(bookmarks)) {
                        view.showEmpty();
                        return;
                    }
                    List<BookmarkItem> bookmarkModels = new ArrayList<>();
                    // Because toViewModel never returns null, a null entry in the result becomes
                    // an empty BookmarkItem, and the row count matches what the service returned.
                    for (int i = 0; i < CollectionUtils.size(bookmarks); i++) {
                        Bookmark bookmark = bookmarks.get(i);
                        bookmarkModels.add(toViewModel(bookmark));
                    }
                    view.showItems(bookmarkModels);
                }
            }

            @Override
            public void onError(@Nullable String errorMsg) {
                // A load failure is shown the same way as an empty result.
                if (view != null) {
                    view.showEmpty();
                }
            }
        });
    }

    /**
     * 转换为界面使用的书签对象
     * @param bookmark 源数据
     * @return 目标数据
     */
    private static BookmarkItem toViewModel(Bookmark bookmark) {
        // Always returns a new object. A null input gives a BookmarkItem with default field values
        // rather than null.
        final BookmarkItem vm = new BookmarkItem();

        if (bookmark != null) {
            vm.title = bookmark.title;
            vm.url = bookmark.url;
            vm.type = bookmark.type;
            vm.time = bookmark.time;
            vm.checked = bookmark.checked;
            vm.lang = bookmark.lang;
        }

        return vm;
    }

    /**
     * 打开用户点击的对应书签页
     * @param url 书签url
     * @param page 打开后需要关闭的页面，可为null
     */
    public void openBookmark(String url,Activity page) {
        if (!StringUtils.isEmpty(url)) {
            // The url travels with event code 4000, and the empty braces make an anonymous
            // subclass of CodedEvent. The page is finished only after the post, and only when one
            // was passed.
            final CodedEvent<String> event = new CodedEvent<String>(4000, url) {
            };
            EventBus.getDefault().post(event);
            if (page != null) {
                page.finish();
            }
        }
    }

    // 设置recyclerview的编辑模式和选择模式
    public static void setAdapterChecked(BookmarkAdapter adapter, boolean isEditing) {
        // Covers every row, from position 0 for getItemCount rows, so each one rebinds in the
        // given mode.
        BookmarkPresenter.setAdapterRangeChecked(
                adapter,
                isEditing,
                0,
                adapter.getItemCount());
    }

    public static void setAdapterRangeChecked(BookmarkAdapter adapter, boolean isEditing, int start, int count) {
        if (adapter != null) {
            // setEditing is called only on a real change, but the row range is notified either way
            // so checked states redraw.
            if (adapter.isEditing() != isEditing) {
                adapter.setEditing(isEditing);
            }

            adapter.notifyItemRangeChanged(start, count);
        }
    }

    public void detachView() {
        // Callbacks already in flight still arrive after this, and their null checks on view make
        // them do nothing.
        view = null;
    }
}
