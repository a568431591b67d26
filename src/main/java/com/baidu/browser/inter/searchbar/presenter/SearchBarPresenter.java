/*
 * Connects the search bar view to bookmark storage and keeps the bar's display state. Every state
 * change goes through setStatus, which stores one of five status codes and asks the attached view
 * to redraw only when the code differs from the current one. toggleBookmark does its lookup,
 * delete or insert on a background task and reports the outcome as a status on the UI thread.
 * checkBookmark asks a BookmarkPresenter and marks the bookmark pressed on success. After detach
 * the view reference is null, and the forwarding methods that check it do nothing.
 */
package com.baidu.browser.inter.searchbar.presenter;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.inter.bookmark.model.BookmarkItem;
import com.baidu.browser.inter.bookmark.presenter.BookmarkPresenter;
import com.baidu.browser.inter.searchbar.view.SearchBarView;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.logging.Logger;

import java.util.concurrent.Callable;

public final class SearchBarPresenter {
    public static final int INITIAL = 0;

    public static final int NORMAL = 1;

    public static final int REFRESH = 2;

    public static final int BOOKMARK_CLICKED = 3;

    public static final int REFRESH_ONLY = 4;

    /**
     * Starts at INITIAL without calling the view, so a first setStatus(INITIAL) draws nothing;
     * because it is public, a direct write stores the code without any view update.
     */
    public int status = INITIAL;

    private SearchBarView searchBarView;

    private BookmarkService bookmarkStore;

    public SearchBarPresenter(@NonNull SearchBarView searchBarView) {
        this.searchBarView = searchBarView;
        this.bookmarkStore = new BookmarkService();
    }

    /**
     * Late background callbacks then reach no view; status keeps its last value.
     */
    public final void detach() {
        this.searchBarView = null;
    }

    public final void toggleBookmark(final String url, final String title) {
        // A null or empty URL does nothing at all.
        if (!StringUtils.isEmpty(url)) {
            // Result codes: 1 means an existing bookmark for this URL was deleted, 2 means an
            // insert was started.
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() {
                    Bookmark bookmark = bookmarkStore.getByUrl(url);
                    if (bookmark != null) {
                        bookmarkStore.delete(bookmark);
                        return 1;
                    }
                    if (!StringUtils.isEmpty(url)) {
                        // The BookmarkItem supplies the creation time that is copied into the
                        // stored Bookmark along with url and title.
                        final BookmarkItem bookmarkItem = new BookmarkItem(url, title);
                        Bookmark dataBookmark = new Bookmark();
                        dataBookmark.url = bookmarkItem.url;
                        dataBookmark.title = bookmarkItem.title;
                        dataBookmark.time = bookmarkItem.createTime;
                        // The insert result arrives through this callback: 1 or 2 asks for
                        // BOOKMARK_CLICKED, 0 is logged through onError, and other values do
                        // nothing.
                        bookmarkStore.insertAsync(dataBookmark, new TaskCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                switch ((Integer) data) {
                                    case 1:
                                    case 2:
                                        setStatus(BOOKMARK_CLICKED);
                                        break;
                                    case 0:
                                        onError("insert failed, bookmark is null");
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onError(@Nullable String reason) {
                                Logger.error("searchbar", "insertBookmark onFailed : " + reason);
                            }
                        });
                    }
                    // Returned without waiting for insertAsync, so the added state shows before
                    // the insert reports back; the callback's later BOOKMARK_CLICKED then matches
                    // the status already set and does not redraw unless something changed it in
                    // between.
                    return 2;
                }
            }).continueWith(new Continuation() {
                @Override
                public Object then(Task task) {
                    // A faulted or cancelled background step leaves the screen and status
                    // unchanged.
                    if (task.isFaulted() || task.isCancelled()) {
                        return null;
                    }
                    // Runs on the UI thread: a delete shows REFRESH with the unpressed bookmark
                    // icon, and an insert shows a toast with the URL plus the pressed icon.
                    switch ((Integer) task.getResult()) {
                        case 1:
                            setStatus(SearchBarPresenter.REFRESH);
                            break;
                        case 2:
                            ToastUtils.show("add to bookmark : " + url, Toast.LENGTH_SHORT);
                            setStatus(SearchBarPresenter.BOOKMARK_CLICKED);
                            break;
                        default:
                            break;
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public final void checkBookmark(String url) {
        // A new BookmarkPresenter is made per call; any success, whatever its data, marks the
        // bookmark pressed, and an error leaves status untouched.
        BookmarkPresenter bookmarkPresenter = new BookmarkPresenter();
        bookmarkPresenter.loadBookmark(url, new TaskCallback() {
            @Override
            public void onSuccess(Object data) {
                setStatus(SearchBarPresenter.BOOKMARK_CLICKED);
            }

            @Override
            public void onError(@Nullable String reason) {

            }
        });
    }

    /**
     * Must be called while a view is attached, since searchBarView is used here without a check.
     */
    public final String getTitle() {
        return searchBarView.getSearchBarTitle();
    }

    /**
     * Puts the cursor after the text; in SearchBar, null or empty text leaves the field as it was.
     */
    public final void fillSearchText(String text) {
        if (searchBarView != null) {
            searchBarView.setSearchText(text, true);
        }
    }

    /**
     * Same as fillSearchText, but the cursor is not moved to the end.
     */
    public final void fillSearchTextKeepCursor(String text) {
        if (searchBarView != null) {
            searchBarView.setSearchText(text, false);
        }
    }

    public final void hideQrcodeButton() {
        if (searchBarView != null) {
            searchBarView.setQrcodeVisibility(false);
        }
    }

    public final void hideVoiceButton() {
        if (searchBarView != null) {
            searchBarView.setVoiceSearchVisibility(false);
        }
    }

    public final void hideRefreshButton() {
        if (searchBarView != null) {
            searchBarView.setRefreshVisibility(false);
        }
    }

    public final void setFocus(boolean focus) {
        if (searchBarView != null) {
            searchBarView.setTitleFocused(focus);
        }
    }

    public final void hideKeyboard() {
        if (searchBarView != null) {
            searchBarView.hideKeyboard();
        }
    }

    /**
     * An equal code returns at once, so repeats never redraw; an unknown code is still stored but
     * draws nothing.
     */
    public final void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            switch (status) {
                case INITIAL:
                    if (searchBarView != null) {
                        searchBarView.showInitialState();
                    }
                    break;
                case NORMAL:
                    if (searchBarView != null) {
                        searchBarView.showNormalState();
                    }
                    break;
                case REFRESH:
                    if (searchBarView != null) {
                        searchBarView.showRefreshState();
                    }
                    break;
                case BOOKMARK_CLICKED:
                    if (searchBarView != null) {
                        searchBarView.showBookmarkPressedState();
                    }
                    break;
                case REFRESH_ONLY:
                    if (searchBarView != null) {
                        searchBarView.showRefreshOnlyState();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
