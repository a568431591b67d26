/*
 * Node for the launcher home page; it keeps no page history, so back and forward always move to a
 * neighbouring node.
 */
package com.baidu.browser.inter.toolbar.fragment;

import com.baidu.browser.inter.core.base.BaseFragment;

/**
 * Home的Node
 *
 */
public final class HomeNode extends FragmentNode {

    /**
     * 创建HomeNode实例
     *
     * @param owner 当前Fragment的拥有者
     * @return HomeNode实例
     */
    public static HomeNode create(FragmentSwitcher owner) {
        return new HomeNode(owner);
    }

    /** 构造函数 */
    private HomeNode(FragmentSwitcher owner) {
        super(owner);
    }

    /**
     * 获取Fragment的引用
     *
     * @return Fragment的引用
     */
    @Override
    public BaseFragment getFragment() {
        return owner.getHomeFragment();
    }

    @Override
    public String getTag() {
        // Unlike the browsing nodes, this tag has no switcher id, so every tab uses the same one.
        return "launcher_home_fragment";
    }
}
