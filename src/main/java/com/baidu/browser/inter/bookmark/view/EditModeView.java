package com.baidu.browser.inter.bookmark.view;

/**
 * Actions raised by the edit-mode controls of the bookmark and history screen.
 */
public interface EditModeView {
  void onEditStarted();

  void onSelectionChanged(boolean selected);

  void onInitPages();

  void onEditFinished();
}
