package com.baidu.browser.inter.launcher.home.view;

/**
 * 控制Home显示的窗口.
 */
public interface HomeActionListener {

    /**
     * Callbacks from the home view to whoever controls its window.
     */
    void onRefresh();

    /**
     * open url.
     */
    void onOpenUrl(String url);

    void onEdit();

    void onRename(String name);

    void onClear();

    void onRemove(String category);
}
