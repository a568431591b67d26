package com.baidu.browser.inter.bookmark.view;

/**
 * Actions raised by the edit-mode controls of the bookmark and history screen.
 */
public interface EditModeView {
  void onDeleteClicked();

  void onSelectionChanged(boolean selected);

  void onEditCancelled();

  void onClearClicked();
}
