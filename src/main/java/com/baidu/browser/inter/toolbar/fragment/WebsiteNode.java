/*
 * Node for website browsing, running in the switcher's website fragment.
 */
package com.baidu.browser.inter.toolbar.fragment;

import com.baidu.browser.inter.core.base.BrowseFragment;

/**
 * WebsiteFragment的Node
 *
 */
public final class WebsiteNode extends BrowseFragmentNode {

    /**
     * 创建WebsiteNode实例
     *
     * @param owner 当前Fragment的拥有者
     * @return WebsiteNode实例
     */
    public static WebsiteNode create(FragmentSwitcher owner) {
        return new WebsiteNode(owner);
    }

    /** 构造函数 */
    private WebsiteNode(FragmentSwitcher owner) {
        super(owner);
    }

    /** 创建BrowseFragment */
    @Override
    protected BrowseFragment createFragment() {
        // Every WebsiteNode of one switcher gets this same instance, so they share one page
        // history.
        return (BrowseFragment) owner.getWebsiteFragment();
    }

    /**
     * 获取Fragment标识
     *
     * @return Fragment的Tag字符串
     */
    @Override
    public String getTag() {
        // The switcher id keeps the tags of different tabs apart; the second switcher's tag ends
        // in 2.
        return "browser_website_fragment" + owner.getId();
    }
}
