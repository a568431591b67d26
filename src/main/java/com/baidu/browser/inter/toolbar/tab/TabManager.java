package com.baidu.browser.inter.toolbar.tab;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.toolbar.fragment.FragmentSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tab管理类
 *
 */
public class TabManager {

    private FragmentManager fragmentManager;

    /** Tab集合 */
    private List<TabSnapshot> tabs;

    /** 当前选中Tab位置索引 */
    private int selectedIndex = -1;

    /** 单例引用 */
    private static volatile TabManager instance;

    /** 构造函数 */
    private TabManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // Single calls on this list are synchronized; iterating over it, for example through
        // getTabs(), needs a lock on the list itself.
        this.tabs = Collections.synchronizedList(new ArrayList<TabSnapshot>());
    }

    /**
     * 获取TabManager实例
     *
     * @param activity Activity引用
     * @return TabManager实例
     */
    public static TabManager getInstance(BrowserActivity activity) {
        // Double-checked locking; the field is volatile, so the second check sees a fully built
        // instance. Calls with the same activity return that same instance; a recreated activity
        // gets a new one on its own fragment manager.
        if (instance == null || instance.fragmentManager != activity.getSupportFragmentManager()) {
            synchronized (TabManager.class) {
                if (instance == null || instance.fragmentManager != activity.getSupportFragmentManager()) {
                    instance = new TabManager(activity.getSupportFragmentManager());
                }
            }
        }

        return instance;
    }

    /**
     * 获取当前选中Tab位置索引
     *
     * @return Tab位置索引
     */
    @Nullable
    public final synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 选中给定FragmentSwitcher所在的Tab; 不在集合中时选中位置不变
     *
     * @param tab 要选中的Tab的FragmentSwitcher
     */
    public final synchronized void selectTab(FragmentSwitcher tab) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).tab == tab) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * 获取当前选中Tab
     *
     * @return 当前选中Tab的数据集合
     */
    @Nullable
    public final synchronized TabSnapshot getSelectedTab() {
        TabSnapshot result = null;
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            result = tabs.get(selectedIndex);
        }

        return result;
    }

    /**
     * 获取Tab
     *
     * @param index Tab位置索引
     * @return 给定位置索引的Tab的数据集合
     */
    @Nullable
    public final synchronized TabSnapshot getTab(int index) {
        TabSnapshot result = null;
        if (index >= 0 && index < tabs.size()) {
            result = tabs.get(index);
        }

        return result;
    }

    /**
     * 获取所有Tab的数据集合
     *
     * @return Tab的数据集合
     */
    @Nullable
    public final synchronized List<TabSnapshot> getTabs() {
        return tabs;
    }

    /**
     * 获取Tab个数
     *
     * @return Tab个数
     */
    public final int getCount() {
        // Not synchronized; it only reads the size of the synchronized list.
        final int result;

        if (tabs == null) {
            result = 0;
        } else {
            result = tabs.size();
        }

        return result;
    }

    /**
     * 新增一个Tab
     *
     * @return 新增的Tab的数据集合，已达到最多5个Tab时返回null
     */
    @Nullable
    public final synchronized TabSnapshot addTab() {
        TabSnapshot result;
        // At most 5 tabs. The new tab is appended and becomes the selected one.
        if (5 > tabs.size()) {
            FragmentSwitcher fragmentSwitcher = FragmentSwitcher.create(fragmentManager);
            result = new TabSnapshot(fragmentSwitcher);

            tabs.add(result);
            selectedIndex = tabs.size() - 1;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * 移除给定位置索引的Tab
     *
     * @param index Tab位置索引
     * @return 被移除的Tab的数据集合
     */
    @Nullable
    public final synchronized TabSnapshot removeTab(int index) {
        TabSnapshot result = null;
        if (index >= 0 && index < tabs.size()) {
            result = tabs.get(index);
            // remove(Object) drops the first equal element, which is the one at index as long as
            // the list holds no duplicates.
            if (tabs.remove(result)) {
                final int finalIndex = tabs.size() - 1;
                // The selection moves down with a removal before it, and is clamped when it now
                // points past the end. For example, with 3 tabs and index 2 selected, any removal
                // makes it 1. Removing the last remaining tab leaves -1.
                if (index < selectedIndex || selectedIndex > finalIndex) {
                    selectedIndex--;
                }
            } else {
                result = null;
            }
        }

        return result;
    }
}
