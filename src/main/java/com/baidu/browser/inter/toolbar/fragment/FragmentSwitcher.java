/*
 * Keeps one tab's navigation as a doubly linked chain of nodes with a current pointer, and shows
 * one node's fragment at a time in the fragment container. showFragment links a node after the
 * current one, replacing any forward chain, and adds or reshows its fragment. showPrevious and
 * showNext first let the current node step within its own history and only then move the pointer
 * and swap which fragment is visible. The browse fragments are created once per switcher and
 * shared by its nodes, and the instance id keeps their tags apart across tabs.
 */
package com.baidu.browser.inter.toolbar.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.fragment.ContentBrowseFragment;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.view.BrowseWebsiteFragment;
import com.baidu.browser.inter.launcher.home.view.LauncherHomeFragment;

/**
 * 浏览模块的Fragment切换器
 *
 */
public final class FragmentSwitcher {

    /**
     * Set from the static counter, so the first switcher gets 1, the next 2 and so on; browsing
     * node tags append it to stay distinct per tab.
     */
    private int id;

    /** Fragment切换器当前展示的节点 */
    private FragmentNode current;

    /** FragmentManager引用 */
    private FragmentManager fragmentManager;

    /** Fragment持有类 */
    private FragmentHolder holder;

    /** 构造函数 */
    private FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.holder = new FragmentHolder();
        instanceCount++;
        id = instanceCount;
    }

    /**
     * 创建FragmentSwitcher实例
     *
     * @param fragmentManager FragmentManager引用
     * @return FragmentSwitcher实例
     */
    public static FragmentSwitcher create(FragmentManager fragmentManager) {
        return new FragmentSwitcher(fragmentManager);
    }

    /**
     * 静态变量，用来创建不同实例时，赋予不同对应的Tag
     */
    private static int instanceCount;

    /**
     * FragmentSwitcher当前展示的节点
     *
     * @return 当前展示的FragmentNode实例
     */
    public final FragmentNode getCurrent() {
        return current;
    }

    /**
     * 浏览模块是否可以前进
     *
     * @return 布尔值，true表示可以前进
     */
    public final boolean hasNext() {
        final boolean result;
        if (current != null) {
            result = current.hasNext();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 浏览模块是否可以后退
     *
     * @return 布尔值，true标识可以后退
     */
    public final boolean hasPrevious() {
        final boolean result;
        if (current != null) {
            result = current.hasPrevious();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 向后切换Framgnet
     *
     * @param enables 大小至少为2的数组，代表Toolbar按钮的显示状态，其中前两个元素的含义分别为：
     *      enables[0]是否显示后退按钮；enables[1]是否显示前进按钮
     *
     * @return 切换后显示的FragmentNode实例
     */
    public final FragmentNode showPrevious(boolean[] enables) {
        final FragmentNode result;

        if (current != null) {
            // True means the node went back inside its own page history: the fragment on screen
            // stays and null is returned, the same as when nothing moved.
            if (current.tryGoBack()) {
                result = null;
            } else {
                FragmentNode earlier = current.getPrevious();
                if (earlier != null) {
                    FragmentNode formerNode = current;
                    current = earlier;
                    // The earlier node's fragment is shown and setFragmentActive(false) nudges its
                    // history back into its slice.
                    swapFragments(current, formerNode);
                    result = current;
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }

        // Toolbar state is written on every path, so enables needs at least 2 elements even when
        // nothing moved.
        enables[0] = hasPrevious();
        enables[1] = hasNext();

        return result;
    }

    /**
     * 向前切换Fragment
     *
     * @param enables 大小至少为2的数组，代表Toolbar按钮的显示状态，其中前两个元素的含义分别为：
     *      enables[0]是否显示后退按钮；enables[1]是否显示前进按钮
     *
     * @return 切换后显示的FragmentNode实例
     */
    public final FragmentNode showNext(boolean[] enables) {
        final FragmentNode result;
        if (current != null) {
            // As in showPrevious, a step inside the node's own history returns null and leaves the
            // node chain alone.
            if (current.tryGoForward()) {
                result = null;
            } else {
                FragmentNode later = current.getNext();
                if (later != null) {
                    FragmentNode formerNode = current;
                    current = later;
                    swapFragments(current, formerNode);
                    result = current;
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }

        enables[0] = hasPrevious();
        enables[1] = hasNext();

        return result;
    }

    /**
     * 清理可前进的页面
     */
    public final void trimForward() {
        if (current != null) {
            current.clearNext();
        }
    }

    /**
     * 展示预先提供的某个Fragment
     *
     * @param node 预备展示的Fragment节点
     * @return 布尔数组，用于表示Toolbar上的按钮显示状态，{@link #showNext(boolean[])}
     */
    public final boolean[] showFragment(FragmentNode node) {
        if (current != null) {
            if (node != null) {
                // Linking replaces the current node's forward chain; for a browsing node, setNext
                // also freezes its slice end first.
                current.setNext(node);
                node.setPrevious(current);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            hideNode(transaction, current);
        }

        // node must not be null, because its tag is read even when the linking above was
        // skipped. An existing fragment with that tag is shown again; otherwise it is added under
        // the tag so later lookups find it.
        Fragment existing = fragmentManager.findFragmentByTag(node.getTag());
        // A fragment already added under this tag is shown again and told it is active; otherwise
        // it is added to the container, which also makes it visible.
        if (existing != null) {
            transaction.show(node.getFragment());
            node.setFragmentActive(true);
        } else {
            transaction.add(R.id.fragment_container, node.getFragment(), node.getTag());
        }
        // commitAllowingStateLoss commits even after the activity saved its state, at the cost
        // that this change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        // The pointer moves only here, after the old node was hidden, so the toolbar flags below
        // come from the new node.
        current = node;

        boolean[] enables = new boolean[2];
        enables[0] = hasPrevious();
        enables[1] = hasNext();

        return enables;
    }

    /**
     * 隐藏节点的Fragment
     *
     * @param transaction FragmentTransaction实例
     * @param node 想要隐藏的Fragment节点
     */
    private static void hideNode(FragmentTransaction transaction, final FragmentNode node) {
        // A null node is skipped, so nothing is hidden for it.
        if (node != null) {
            transaction.hide(node.getFragment());
        }
    }

    /**
     * 切换Fragment
     *
     * @param to 想要展示的Fragment的节点
     * @param from 当前展示Fragment的节点
     */
    public final void swapFragments(FragmentNode to, FragmentNode from) {
        // Hide and show go into one transaction so both changes commit together; a null side is
        // skipped.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null) {
            hideNode(transaction, from);
        }
        if (to != null) {
            transaction.show(to.getFragment());
            // Passing false makes a browsing node move its shared fragment one step back into its
            // own slice.
            to.setFragmentActive(false);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 获取当前实例的Id
     *
     * @return FragmentSwitcher实例的Id
     */
    public final int getId() {
        return id;
    }

    /**
     * 获取持有的WebsiteFragment实例引用
     *
     * @return WebsiteFragment的引用
     */
    public final BaseFragment getWebsiteFragment() {
        return holder.getWebsite();
    }

    /**
     * 获取持有的Content详情页的Fragment实例引用
     *
     * @return Content详情页的Fragment的引用
     */
    public final BaseFragment getContentFragment() {
        return holder.getContent();
    }

    /**
     * 获取LauncherHome的引用
     *
     * @return LauncherHome的引用
     */
    public final BaseFragment getHomeFragment() {
        return holder.getHome();
    }

    /**
     * 浏览模块Framgnet持有类
     */
    private final class FragmentHolder {

        /** LauncherHomeFragment */
        private BaseFragment home;

        /** BrowseWebsiteFragment */
        private BaseFragment website;

        /** Content详情页的Fragment */
        private BaseFragment content;

        /** 构造函数 */
        FragmentHolder() {
            // website and content are new for every switcher, so each tab has its own browse
            // fragments, while home comes from getInstance.
            home = LauncherHomeFragment.getInstance();
            website = new BrowseWebsiteFragment();
            content = new ContentBrowseFragment();
        }

        /**
         * 获取website的Fragment
         *
         * @return website的Fragment引用
         */
        public BaseFragment getWebsite() {
            return website;
        }

        /**
         * 获取content详情页的Fragment
         *
         * @return content详情页的Fragment引用
         */
        public BaseFragment getContent() {
            return content;
        }

        /**
        * 获取LauncherHome
        *
        * @return LauncherHome的引用
        */
        public BaseFragment getHome() {
            return home;
        }
    }
}
