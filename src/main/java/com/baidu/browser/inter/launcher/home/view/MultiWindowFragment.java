/*
 * Shows the open tabs as a swipeable gallery: a ViewPager of per-tab display fragments, a line
 * indicator, and a surrounding container whose touches are fed to the pager. The presenter owns
 * the tab list and drives this fragment through the MultiWindowCallback methods, which refresh the
 * pages, move the pager, open a tab in the host activity or show a toast. The instance is
 * retained, so onCreate builds the presenter once while each later onAttach rebinds it to the
 * current activity. Views are set up in onActivityCreated, and the pager is sized once, on its
 * first pre-draw.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.launcher.home.presenter.MultiWindowPresenter;
import com.baidu.browser.inter.launcher.home.widget.viewpager.LinePageIndicator;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.List;

/**
 * Fragment of multi-window.
 */
public class MultiWindowFragment extends BaseFragment implements MultiWindowCallback {
    // 适配器
    private WindowDisplayFragmentAdapter windowAdapter;

    // 页面
    private ViewPager pager;

    // 指示器
    private LinePageIndicator indicator;

    // 页面容器
    private RelativeLayout pageContainer;

    private BrowserActivity activity;

    private MultiWindowPresenter presenter;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be a BrowserActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (BrowserActivity)getActivity();
        // Retained across a recreation: the presenter then works on the new activity's windows.
        if (presenter != null) {
            presenter = new MultiWindowPresenter(activity, this);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so activity is set when the presenter is first built.
        presenter = new MultiWindowPresenter(activity, this);
        // The fragment is retained across configuration changes, so onCreate runs only once, while
        // onAttach runs again and updates activity and the presenter.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable
    final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_multi_window_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {

            // The adapter keeps the list returned here and reads its size in getCount; the page
            // fragments get this fragment as their callback.
            windowAdapter = new WindowDisplayFragmentAdapter(getChildFragmentManager(),
                    presenter.getTabs(), this);
            pager = (ViewPager)view.findViewById(R.id.pager);
            pager.setAdapter(windowAdapter);
            pager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {

                }
            });
            indicator = (LinePageIndicator)view.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            pageContainer = (RelativeLayout) view.findViewById(R.id.rl_page_container);

            // The margin from a dimension resource sets the gap between neighbouring window pages.
            pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.home_viewpager_margin));
            GalleryOnPageChangeListener galleryOnPageChangeListener =
                    new GalleryOnPageChangeListener();
            pager.addOnPageChangeListener(galleryOnPageChangeListener);

            // The pager is smaller than its container, so touches on the surrounding area are
            // passed to the pager and swipes there still change pages.
            pageContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return pager.dispatchTouchEvent(event);
                }
            });

            pageContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pager.getLayoutParams();
                    // The pager takes 70% of the container in each direction; for example, a
                    // 1000×1600 container gives a 700×1120 pager.
                    int width = (int)(0.7f * pageContainer.getWidth());
                    int height = (int) (0.7f * pageContainer.getHeight());
                    // Before layout the container reports zero size; then width is 70% of the
                    // screen width and height 1.45 times that, for example 756×1096 on a 1080 px
                    // wide screen.
                    if (width == 0 || height == 0) {
                        width = (int) (0.7f * DisplayUtils.getScreenWidth(AppContextHolder
                                .getAppContext()));
                        height = (int) (width * 1.45f);
                    }
                    params.width = width;
                    params.height = height;

                    pager.setLayoutParams(params);
                    // Removed after the first pass so sizing happens once and later draws keep
                    // these params.
                    pageContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }


    // 滑动时重绘页面容器
    public class GalleryOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {
        }

        /**
         * Invalidating the container on every scroll frame redraws it while pages slide.
         */
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            if (pageContainer != null) {
                pageContainer.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    }

    /**
     * Fragment adapter of display window.
     */
    public static class WindowDisplayFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Only the size of windows is read; pages are built from their position alone.
         */
        private List<TabSnapshot> windows;

        private int cachedCount = 0;

        private MultiWindowCallback callback;

        public WindowDisplayFragmentAdapter(final FragmentManager fm, final List<TabSnapshot> windows, MultiWindowCallback callback) {
            super(fm);
            this.windows = windows;
            this.callback = callback;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page is a new DisplayWindowFragment given only its index and the callback.
            return DisplayWindowFragment.newInstance(position, callback);
        }

        @Override
        public int getCount() {
            return windows.size();
        }

        @Override
        public void notifyDataSetChanged() {
            cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so no
            // page index points at stale content after the list changes.
            return POSITION_NONE;
        }
    }


    /**
     * 获取presenter.
     */
    public final MultiWindowPresenter getPresenter() {
        return presenter;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void openWindow(final int position) {
        List<TabSnapshot> tabs = presenter.getTabs();
        // Positions at or past the tab count are ignored.
        if (position < tabs.size()) {
            activity.setToolbarNavigator(tabs.get(position).tab);
        }
    }

    @Override
    public final void refreshAll() {
        // refreshAll also invalidates the indicator, which refreshWindows leaves alone; both
        // rebuild the pages and refresh the activity toolbar.
        windowAdapter.notifyDataSetChanged();
        indicator.invalidate();
        activity.refreshToolbar();
    }

    @Override
    public final void refreshWindows() {
        windowAdapter.notifyDataSetChanged();
        activity.refreshToolbar();
    }

    @Override
    public final void setCurrentWindow(final int position) {
        pager.setCurrentItem(position, true);
    }

    @Override
    public final void showToast(final String msg) {
        ToastUtils.getInstance().showOnMainThread(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public final View getPagerView() {
        return pager;
    }
}
