/*
 * Builds the home screen: a search bar, a scrollable content container, a two-page news and gags
 * pager with tabs, and a grid pager that shows page dots only when it has more than one page.
 * Views are wired in onViewCreated, and both pagers use the child fragment manager. Search bar
 * clicks open the search activity and log an analytics event, while refresh clicks go to whichever
 * pager fragment is showing. getInstance hands out one shared instance, and the scroll offset is
 * read and reset through the container's CoordinatorLayout behavior.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.view.fragment.InfoListFragment;
import com.baidu.browser.inter.content.meme.view.fragment.MemeFragment;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.widget.ScrollContainerLayout;
import com.baidu.browser.inter.search.view.activity.SearchActivity;
import com.baidu.browser.inter.searchbar.presenter.SearchBarPresenter;
import com.baidu.browser.inter.searchbar.view.SearchBar;
import com.baidu.browser.inter.sudoku.adapter.SudokuPagerAdapter;
import com.baidu.browser.inter.sudoku.listener.SudokuOnPageChangeListener;
import com.baidu.browser.inter.sudoku.view.fragment.SudokuFragment;
import com.baidu.browser.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LauncherHomeFragment extends BaseFragment {

    // 单例实例
    private static volatile LauncherHomeFragment instance = null;

    /** 内容区滚动容器. */
    private ScrollContainerLayout scrollContainer;

    /** 搜索框. */
    private SearchBar searchBar;

    /** 首页Tab切换视图. */
    private TabLayout tabLayout;

    /** 首页的Viewpager. */
    private ViewPager newsPager;

    /** 首页的Viewpager 的适配器. */
    private FragmentPagerAdapter pagerAdapter;

    /** 搜索框控制器. */
    private SearchBarPresenter searchBarController;

    /** app上下文. */
    private Context appContext;

    /** 内容区域九宫格的VIewPager. */
    private ViewPager sudokuPager;

    /** 9宫格的适配器. */
    private SudokuPagerAdapter sudokuAdapter;

    /** 圆点标识容器. */
    private LinearLayout dotsContainer;


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The application context outlives this attachment, and buildDots uses it to create the
        // dot views.
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_browser_home, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        scrollContainer = (ScrollContainerLayout)rootView.findViewById(
                R.id.launcher_main_content_container);
        searchBar = (SearchBar)rootView.findViewById(R.id.sb_launcher_search_bar);
        // The status listener is set before the presenter is built; the presenter then starts with
        // the refresh button hidden and the bar unfocused.
        searchBar.setOnSearchStatusClickListener(searchStatusListener);
        searchBarController = new SearchBarPresenter(searchBar);
        searchBarController.hideRefreshButton();
        searchBarController.setFocus(false);

        // Both pagers need the inflated root, so setup happens here; searchBarController must
        // exist by onDestroyView, which detaches it without a null check.
        initViewPager(rootView);
        initSudokuViewPager(rootView);

        searchBar.setOnSearchBarClickListener(titleClickListener);
    }

    private void initViewPager(View rootView) {
        tabLayout = (TabLayout)rootView.findViewById(R.id.launcher_main_tab);
        // Two placeholder tabs, the first selected; setupWithViewPager below repopulates the tabs
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());

        newsPager = (ViewPager)rootView.findViewById(R.id.launcher_main_viewpager);
        // The title order must match HomePagerAdapter's page order: index 0 is the info list,
        // index 1 the meme page.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), new String[]{
                getResources().getString(R.string.content_tab_news_txt),
                getResources().getString(R.string.content_tab_gags_txt)
        });
        newsPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(newsPager);
    }

    private void initSudokuViewPager(View rootView) {
        sudokuPager = (ViewPager)rootView.findViewById(R.id.vp_sudoku);

        // Only one grid page is created, so sudokuSize below is 1 and neither the dots nor the
        // page-change listener are set up.
        SudokuFragment sudoku1 = SudokuFragment.newInstance();
        List<SudokuFragment> sudokus = new ArrayList<>();
        sudokus.add(sudoku1);
        FragmentManager fm = getChildFragmentManager();
        sudokuAdapter = new SudokuPagerAdapter(fm, sudokus);

        sudokuPager.setAdapter(sudokuAdapter);

        int sudokuSize = CollectionUtils.size(sudokus);

        // Dots only make sense when there is another page to switch to; the listener gets the same
        // dot views so it can mark the selected page.
        if (sudokuSize > 1) {
            // 创建圆点标识
            List<View> dots = buildDots(rootView, sudokuSize);

            // OnPageChangeListener
            SudokuOnPageChangeListener listener = new SudokuOnPageChangeListener(dots);
            sudokuPager.addOnPageChangeListener(listener);
        }
    }

    // "标题点击"的回调.
    private SearchBar.OnSearchBarClickListener titleClickListener = new SearchBar
            .OnSearchBarClickListener() {
        // Opens the search activity from the host activity, then records the click.
        @Override
        public void onSearchBarClick() {
            // 进入搜索框页面.
            SearchActivity.start(getActivity());
            // 统计
            AnalyticsManager.getInstance().trackEvent(
                    "searchbar_category",
                    "title_click_action");
        }
    };

    // 搜索框点击的回调.
    private SearchBar.OnSearchStatusClickListener searchStatusListener = new SearchBar
            .OnSearchStatusClickListener() {
        @Override
        public void onCancelGoClick() {
        }

        // If the fragment now shown in the news pager implements the same listener interface, it
        // handles the refresh; otherwise the click is ignored.
        @Override
        public void onRefreshClick(View view, String url) {
            Fragment f = getCurrentFragment();
            if (f instanceof SearchBar.OnSearchStatusClickListener) {
                ((SearchBar.OnSearchStatusClickListener)f).onRefreshClick(view, url);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter bound to this view; a new one is created in the next
        // onViewCreated.
        searchBarController.detach();
    }

    /**
     * 获取主页实例.
     *
     * @return LauncherHomeFragment
     */
    public static LauncherHomeFragment getInstance() {
        // Double-checked locking: the volatile field makes an instance written inside the lock
        // visible to threads that skip the lock, so at most one instance is created.
        if (instance == null) {
            synchronized (LauncherHomeFragment.class) {
                if (instance == null) {
                    instance = new LauncherHomeFragment();
                }
            }
        }
        return instance;
    }

    /**
     * 滚动头部布局.
     */
    public final void toggleScroll() {
        // Needs onViewCreated to have run, since scrollContainer is assigned there, and the
        // container's CoordinatorLayout params must carry a ScrollContainerLayout.Behavior for the
        // cast to succeed.
        ScrollContainerLayout.Behavior behavior = (ScrollContainerLayout.Behavior)((CoordinatorLayout
                .LayoutParams)(
                scrollContainer.getLayoutParams())).getBehavior();
        // Acts only when the offset sits at its minimum, the same state isScrollSettled reports as
        // true; at any other offset the call does nothing.
        if (behavior.getTopAndBottomOffset() == behavior.getMinOffset()) {
            behavior.expandContent(scrollContainer);
            behavior.scrollChildToTop(scrollContainer);
        }
    }

    /**
     * 判断首页头部的滚动是否完全滚动好了。
     *
     * @return isSettled
     */
    public final boolean isScrollSettled() {
        // Same behavior lookup as toggleScroll; true exactly when toggleScroll would expand the
        // content.
        ScrollContainerLayout.Behavior behavior = (
                (ScrollContainerLayout.Behavior)((CoordinatorLayout.LayoutParams)(
                        scrollContainer.getLayoutParams())).getBehavior());
        return behavior.getTopAndBottomOffset() == behavior.getMinOffset();
    }

    @NonNull
    private List<View> buildDots(final View rootView, final int sudokuSize) {
        // The container is cleared before dots are added, so calling this again replaces the dots
        // rather than appending to them.
        dotsContainer = (LinearLayout)rootView.findViewById(R.id.ll_square_dots);
        List<View> dots = new ArrayList<>(sudokuSize);

        // 清空并显示圆点容器
        dotsContainer.removeAllViews();
        dotsContainer.setVisibility(View.VISIBLE);

        // 添加圆点
        for (int i = 0; i < sudokuSize; i++) {
            View dot = new View(appContext);
            // Dot size comes from a dimension resource, truncated to whole pixels.
            int dotSize = (int)getResources().getDimension(
                    R.dimen.square_dot_size);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = sudokuSize;

            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.square_dot_selector);
            // Every dot starts disabled, and only the first is enabled after the loop, marking
            // page 0 as the selected one.
            dot.setEnabled(false);

            dots.add(dot);
            dotsContainer.addView(dot);
        }

        // 默认选中第一个
        if (CollectionUtils.size(dots) > 0) {
            dots.get(0).setEnabled(true);
        }
        return dots;
    }

    /**
     * 查看当前的Fragment.
     *
     * @return Fragment
     */
    public final Fragment getCurrentFragment() {
        // Returns the instance stored in HomePagerAdapter's array for the pager's current index,
        // since getItem there returns cached objects instead of creating new ones.
        return pagerAdapter.getItem(newsPager.getCurrentItem());
    }

    /**
     * Fixed two-page adapter whose pages are created in the constructor and returned again by
     * every getItem call.
     */
    private static final class HomePagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private Fragment[] pages;

        public HomePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            this.pages = new Fragment[2];
            this.pages[0] = InfoListFragment.newInstance();
            this.pages[1] = MemeFragment.newInstance();
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions outside 0..1 yield null instead of throwing.
            return (position >= 0 && position < 2) ? pages[position] : null;
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Falls back to an empty title when no titles were given or the position is out of
            // range.
            return (titles == null || titles.length == 0 ||
                    position < 0 || position >= 2) ? "" : titles[position];
        }
    }
}
