/*
 * The presenter drives this contract: five state methods switch which buttons show, and further
 * calls set text, focus, the keyboard and single-button visibility. SearchBar implements it.
 */
package com.baidu.browser.inter.searchbar.view;

public interface SearchBarView {
    void showInitialState();
    void setSearchText(String text, boolean isMoveCursor);
    void showNormalState();
    void showRefreshState();
    void showBookmarkPressedState();
    void showRefreshOnlyState();
    void hideKeyboard();
    String getSearchBarTitle();
    void setQrcodeVisibility(boolean visible);
    void setRefreshVisibility(boolean visible);
    void setTitleFocused(boolean focusable);
    void setVoiceSearchVisibility(boolean visible);
}
