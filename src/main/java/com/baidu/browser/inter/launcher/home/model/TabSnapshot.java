/*
 * Pairs a home tab's FragmentSwitcher with its thumbnail bitmap; the constructor sets only the
 * tab, so thumbnail stays null until it is assigned.
 */
package com.baidu.browser.inter.launcher.home.model;

import android.graphics.Bitmap;

import com.baidu.browser.inter.toolbar.fragment.FragmentSwitcher;

/**
 * 主页tab快照.
 */
public final class TabSnapshot {
    /**
     * 缩略图.
     */
    public Bitmap thumbnail;
    /**
     * tab对象.
     */
    public FragmentSwitcher tab;

    /**
     * 构造函数.
     */
    public TabSnapshot(FragmentSwitcher tab) {
        this.tab = tab;
    }

}
