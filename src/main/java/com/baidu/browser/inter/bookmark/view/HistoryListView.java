package com.baidu.browser.inter.bookmark.view;

import java.util.List;

import com.baidu.browser.inter.bookmark.model.BookmarkItem;

/**
 * View contract for showing bookmark items along with a loading state.
 */
public interface HistoryListView {

  void showLoading();

  void showItems(List<BookmarkItem> items);

  void hideLoading();
}
