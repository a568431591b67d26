package com.baidu.browser.inter.toolbar.fragment;

import com.baidu.browser.inter.core.base.BaseFragment;

/**
 * Fragment节点，用于Fragment的前/后退操作
 *
 */
public abstract class FragmentNode {

    /** 节点拥有者 */
    protected FragmentSwitcher owner;

    /** 上一节点 */
    protected FragmentNode prev;

    /** 下一节点 */
    protected FragmentNode next;

    /** 构造函数 */
    public FragmentNode(FragmentSwitcher owner) {
        this.owner = owner;
    }

    /**
     * 尝试后退
     *
     * @return 是否在自身的历史中完成了后退
     */
    public boolean tryGoBack() {
        // Default: no internal history, so the switcher moves on to the previous node.
        return false;
    }

    /** 尝试前进 */
    public boolean tryGoForward() {
        return false;
    }

    /**
     * 获取下一节点
     *
     * @return 下一节点引用
     */
    public final FragmentNode getNext() {
        return next;
    }

    /**
     * 获取上一节点
     *
     * @return 上一节点引用
     */
    public final FragmentNode getPrevious() {
        return prev;
    }

    /**
     * 设置下一节点
     *
     * @param next 下一节点
     */
    public void setNext(FragmentNode next) {
        // Subclasses may override this; BrowseFragmentNode records its state before linking.
        this.next = next;
    }

    /**
     * 设置上一节点
     *
     * @param prev 上一节点
     */
    public final void setPrevious(FragmentNode prev) {
        this.prev = prev;
    }

    /**
     * 是否有上一节点
     *
     * @return 存在上一节点返回true，否则返回false
     */
    public boolean hasPrevious() {
        return prev != null;
    }

    /**
     * 是否有下一节点
     *
     * @return 存在下一节点返回true，否则返回false
     */
    public boolean hasNext() {
        return next != null;
    }

    /**
     * 清空所有子节点的引用
     */
    public void clearNext() {
        if(next != null) {
            // The dropped node's back link is cleared too, so it no longer points to this one.
            // Nodes further on stay linked to each other.
            next.prev = null;
            next = null;
        }
    }

    /**
     * 获取当前节点的Fragment引用
     *
     * @return Fragment引用，一般情况下需要转型（基类也可以直接进行后续操作）
     */
    public BaseFragment getFragment() {
        return null;
    }

    /**
     * 获取标识的Tag
     *
     * @return 标识Tag的字符串
     */
    public String getTag() {
        return "";
    }

    /**
     * 标识Fragment显示状态
     *
     * @param active Fragment是否处于被操作状态
     */
    public void setFragmentActive(boolean active) {
    }
}
