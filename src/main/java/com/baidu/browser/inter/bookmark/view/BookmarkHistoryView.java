/*
 * Callbacks a presenter uses to toggle empty and edit state, reload, select and finish.
 */
package com.baidu.browser.inter.bookmark.view;

public interface BookmarkHistoryView {

  void showEmptyState(boolean empty);

  void setEditMode(boolean editable);

  void finishWithMessage(String url);

  void reloadBookmarks();

  void setSelectionEnabled(boolean enabled);
}
