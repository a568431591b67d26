/*
 * Gives a navigation node a slice of a browsing fragment's page history, from startIndex to
 * endIndex, so back and forward first move through pages inside that slice and only then to a
 * neighbouring node. The fragment comes from the owning switcher, which hands the same instance to
 * every node of one subtype within a tab, so several nodes can split one history. loadUrl opens
 * the slice, setNext and clearNext fix or move its end, and setFragmentActive pulls the shared
 * history back into it when the node is shown again.
 */
package com.baidu.browser.inter.toolbar.fragment;

import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.core.base.BrowseFragment;

/**
 * 抽象实现的FragmentNode
 *
 */
public abstract class BrowseFragmentNode extends FragmentNode {

    /** 上次记录的历史条数 */
    private int lastHistorySize = -1;

    /** 当前节点持有的Fragment引用 */
    private BrowseFragment fragment;

    /** 第一个访问的url对应的index */
    private int startIndex = -1;

    /** 当前可访问到的最后一个页面对应的index */
    private int endIndex = Integer.MIN_VALUE;

    /** 上一次记录的页面url */
    private String lastUrl;

    /**
     * 创建Fragment实例
     *
     * @return Fragment实例
     */
    protected abstract BrowseFragment createFragment();

    /**
    * 根据给定url加载网页
    *
    * @param url 想要加载的页面的url
    */
    public final void loadUrl(String url) {
        // Only the first load opens the slice: the new page lands one past the current index, so
        // with the fragment at index 3 both startIndex and endIndex become 4, and an empty history
        // at -1 gives 0.
        if (startIndex == -1) {
            startIndex = fragment.getCurrentIndex();
            startIndex += 1;
            endIndex = startIndex;
        }
        fragment.loadUrl(url);
    }

    /** 设置下一节点 */
    @Override
    public final void setNext(FragmentNode next) {
        // The slice end is frozen at the page now shown, and the size record is reset so the next
        // clearNext re-reads the end without unlinking the node attached here.
        endIndex = fragment.getCurrentIndex();
        lastHistorySize = -1;
        lastUrl = fragment.getCurrentUrl();
        super.clearNext();
        super.setNext(next);
    }

    /** 尝试后退到上一个页面 */
    @Override
    public final boolean tryGoBack() {
        boolean result;
        // Back stays inside this node while the current page lies after the slice start; true
        // tells the switcher not to change nodes.
        if (startIndex < fragment.getCurrentIndex()) {
            fragment.goBackIfPossible();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /** 尝试前进当前页面 */
    @Override
    public final boolean tryGoForward() {
        boolean result;
        final int currentIndex = fragment.getCurrentIndex();
        if (currentIndex != -1 && endIndex > currentIndex) {
            fragment.goForwardIfPossible();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /** 是否有上一个页面可以后退 */
    @Override
    public final boolean hasPrevious() {
        final boolean result;

        if (startIndex < fragment.getCurrentIndex()) {
            result = true;
        } else {
            result = super.hasPrevious();
        }

        return result;
    }

    /** 是否有下一页面可以前进 */
    @Override
    public final boolean hasNext() {
        final boolean result;

        final int currentIndex = fragment.getCurrentIndex();
        if (currentIndex != -1 && endIndex > currentIndex) {
            result = true;
        } else {
            result = super.hasNext();
        }

        return result;
    }

    /** 清除下一个页面的记录 */
    @Override
    public final void clearNext() {
        // If the page moved past the recorded end, the end follows it and later nodes are dropped.
        // If the history size changed, the end is reset, and later nodes are dropped unless no
        // size was recorded yet. With equal size, a different URL at the end index drops later
        // nodes. Example: endIndex 4 and current index 5 give endIndex 5.
        if (endIndex < fragment.getCurrentIndex()) {
            endIndex = fragment.getCurrentIndex();
            lastUrl = fragment.getCurrentUrl();
            super.clearNext();
        } else if (fragment.getHistorySize() != lastHistorySize) {
            if (lastHistorySize != -1) {
                super.clearNext();
            }
            endIndex = fragment.getCurrentIndex();
            lastUrl = fragment.getCurrentUrl();
        } else {
            String currentUrl = fragment.getCurrentUrl();
            if (endIndex == fragment.getCurrentIndex()) {
                if (!currentUrl.equals(lastUrl)) {
                    super.clearNext();
                }
            }
        }
        lastHistorySize = fragment.getHistorySize();
    }

    /** 构造函数 */
    public BrowseFragmentNode(FragmentSwitcher owner) {
        super(owner);
        // createFragment runs after super(owner), so subclasses can read owner inside it.
        fragment = createFragment();
    }

    /** 获取当前节点Fragment引用 */
    @Override
    public final BaseFragment getFragment() {
        return fragment;
    }

    /**
     * 标识Fragment激活状态
     *
     * @param active 是否为激活状态
     */
    @Override
    public final void setFragmentActive(boolean active) {
        lastHistorySize = fragment.getHistorySize();
        fragment.openUndrawPage();
        if (!active) {
            // When false is passed, as swapFragments does, a current index outside the slice moves
            // one step toward it; an empty history at -1 is left alone.
            if (fragment.getCurrentIndex() != -1) {
                if (fragment.getCurrentIndex() < startIndex) {
                    fragment.goForward();
                } else if (fragment.getCurrentIndex() > endIndex) {
                    fragment.goBack();
                }
            }
        }
    }
}
