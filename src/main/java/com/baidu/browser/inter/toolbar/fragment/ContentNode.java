/*
 * Node for the content detail page, browsing in the switcher's content fragment.
 */
package com.baidu.browser.inter.toolbar.fragment;

import com.baidu.browser.inter.core.base.BrowseFragment;

/**
 * 详情页Fragment的Node
 *
 */
public final class ContentNode extends BrowseFragmentNode {

    /**
     * 创建ContentNode实例
     *
     * @param owner 当前Fragment的拥有者
     * @return ContentNode实例
     */
    public static ContentNode create(FragmentSwitcher owner) {
        return new ContentNode(owner);
    }

    /** 构造函数 */
    private ContentNode(FragmentSwitcher owner) {
        super(owner);
    }

    /** 创建BrowseFragment */
    @Override
    protected BrowseFragment createFragment() {
        // Every ContentNode of one switcher gets this same instance, so they share one page
        // history.
        return (BrowseFragment) owner.getContentFragment();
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
        return "content_detail_fragment" + owner.getId();
    }
}
