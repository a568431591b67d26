/*
 * Adds browser windows through the shared TabManager and tells the window view what changed. After
 * a successful add it refreshes the window list. If the selected index it then reads is zero or
 * more, it makes that window current and opens it. When addTab returns null it shows the
 * maximum-windows toast instead.
 */
package com.baidu.browser.inter.launcher.home.presenter;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.launcher.home.view.MultiWindowCallback;
import com.baidu.browser.inter.toolbar.tab.TabManager;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.List;

/**
 * 多窗口presenter, 直接操作tabmanager.
 */
public final class MultiWindowPresenter {
    private BrowserActivity activity;

    private MultiWindowCallback view;

    private TabManager tabManager;

    /**
     * 构造方法.
     * @param activity 上下文宿主
     * @param view 窗口视图回调
     */
    public MultiWindowPresenter(BrowserActivity activity, MultiWindowCallback view) {
        this.activity = activity;
        this.view = view;
        this.tabManager = TabManager.getInstance(activity);
    }

    /**
     * 查询窗口集合.
     * @return 集合
     */
    public List<TabSnapshot> getTabs() {
        return tabManager.getTabs();
    }

    /**
     * 添加一个窗口. 如果不能添加, 提示用户.
     */
    public void addTab() {
        if (tabManager.addTab() != null) {
            view.refreshWindows();
            // The index is read after the add, and a negative value skips switching windows.
            int index = tabManager.getSelectedIndex();
            if (index >= 0) {
                view.setCurrentWindow(index);
                view.openWindow(index);
            }
        } else {
            view.showToast(AppContextHolder.getAppContext().getString(R.string.home_multi_window_max_num_tip));

        }
    }

}
