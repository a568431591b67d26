package com.baidu.browser.inter.bookmark.view;

import java.util.List;

import com.baidu.browser.inter.bookmark.model.BookmarkItem;

/**
 * View contract for showing bookmark items along with an empty state.
 */
public interface HistoryListView {

  void showEmpty();

  void showItems(List<BookmarkItem> items);

  void onBookmarksDeleted();
}
