package com.baidu.browser.inter.launcher.home.view;

import android.view.View;

/**
 * 多窗口的回调.
 */
public interface MultiWindowCallback {

    /**
     * 刷新所有.
     */
    void refreshAll();

    /**
     * 展示toast.
     */
    void showToast(String msg);

    /**
     * 打开指定页面.
     */
    void openWindow(int tabPosition);

    /**
     * 刷新窗口.
     */
    void refreshWindows();

    /**
     * 设置当前显示的窗口.
     */
    void setCurrentWindow(int position);

    /**
     * pager的view.
     */
    View getPagerView();

}
