/*
 * Shows one tab as a page in the multi-window pager: a thumbnail that can be tapped to open that
 * window or swiped away to close it. The index from the arguments picks the tab, and a
 * ThumbnailCapturer presenter, bound to the BrowserActivity, supplies the tab and captures the
 * thumbnail. The presenter calls back through IconCallback, via setIconDrawable and onTabRemoved.
 * The host, a MultiWindowCallback, provides the pager view and opens, refreshes and selects
 * windows. The thumbnail size comes from the pager's width and the shape of the page area on
 * screen. Lifecycle events are passed on to static hooks on ThumbnailCapturer.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.launcher.home.presenter.ThumbnailCapturer;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * 窗口Fragment
 */
public final class DisplayWindowFragment extends BaseFragment implements IconCallback {

    /**
     * Window owner that opens, refreshes and selects windows; it is set by newInstance or, failing
     * that, in onAttach.
     */
    private MultiWindowCallback host;
    /**
     * Created in onCreate, so it exists before any listener set up in onActivityCreated can use
     * it.
     */
    private ThumbnailCapturer presenter;

    /**
     * Tab snapshot read once in onCreate for this fragment's index.
     */
    private TabSnapshot windowModel;
    /**
     * Position of this window's tab; it stays fixed for the fragment's life and is used for
     * capture, removal and opening.
     */
    private int index;
    private FragmentActivity activity;
    private ImageView captureView;
    private RelativeLayout container;


    public static DisplayWindowFragment newInstance(int index, MultiWindowCallback host) {
        Bundle args = new Bundle();
        DisplayWindowFragment fragment = new DisplayWindowFragment();
        // The index travels in the arguments, so it survives when the system recreates the
        // fragment.
        args.putInt("KEY_INDEX", index);
        fragment.setArguments(args);
        // host is kept only in this field, not in the arguments; a fragment created any other way
        // than newInstance takes its parent fragment as host in onAttach.
        fragment.host = host;
        return fragment;
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept here for the presenter, which onCreate builds as a BrowserActivity.
        activity = getActivity();
        // A fragment that the system recreates has no host from newInstance; its pager's owner is
        // that host.
        if (host == null) {
            host = (MultiWindowCallback) getParentFragment();
        }
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this fragment to live in a BrowserActivity.
        presenter = new ThumbnailCapturer((BrowserActivity) activity, this);
        Bundle args = getArguments();
        // With no arguments the index stays 0 and windowModel stays null.
        if (args != null) {
            index = args.getInt("KEY_INDEX");
            windowModel = presenter.getTab(index);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        return inflater.inflate(R.layout.home_multi_window_item, container, false);
    }

    /**
     * 构建预览图
     *
     * @param savedInstanceState Bundle参数
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // There is no view when onCreateView produced none, and then no listeners or thumbnail are
        // set up.
        if (view != null) {
            captureView = (ImageView) view.findViewById(R.id.img_capture);
            container = (RelativeLayout) view.findViewById(R.id.rl_container);
            container.setOnTouchListener(new SwipeDismissTouchListener(container, new SwipeDismissTouchListener.DismissCallback() {
                @Override
                public boolean canStartSwipe() {
                    // A swipe can start only when presenter.hasMultipleTabs() returns true.
                    return presenter.hasMultipleTabs();
                }

                @Override
                public void onSwipeDismissed() {
                    // Removes the tab at this fragment's index; the presenter then reports back
                    // through onTabRemoved.
                    presenter.removeTab(index);
                }
            }));
            // The container takes both the swipe listener and the click listener, so a tap that is
            // not a swipe opens the window.
            container.setClickable(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.openWindow(index);
                }
            });
            //获取host容器最终缩放后宽度及高度
            final View content = host.getPagerView();
            // The layout parameter width is read because it holds the pager's set width even
            // before the pager has been measured.
            final int width = content.getLayoutParams().width;
            float toolbarHeight = AppContextHolder.getAppContext().getResources().getDimension(R.dimen.toolbar_height);
            // height = (screen height - status bar - toolbar) / screen width × width, so the
            // thumbnail keeps the page area's shape. With a 1920 screen height, a 60 status bar, a
            // 120 toolbar, a 1080 screen width and a width of 540, this gives 1740 / 1080 × 540 =
            // 870.
            final int height = (int) ((DisplayUtils.getScreenHeight(AppContextHolder.getAppContext())
                    - DisplayUtils.getStatusBarHeight(AppContextHolder.getAppContext()) - toolbarHeight)
                    / DisplayUtils.getScreenWidth(AppContextHolder.getAppContext()) * width);

            // A width of zero means the pager has not been laid out yet, so capture waits for the
            // next pre-draw pass.
            if (content.getWidth() != 0) {
                presenter.captureThumbnail(index, width, height);
            } else {
                content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        presenter.captureThumbnail(index, width, height);
                        // The listener removes itself, so the capture runs only once; returning
                        // true lets that frame draw.
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // These hooks are static, so every window fragment reports its lifecycle to the same
        // shared capturer state.
        ThumbnailCapturer.onHostResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        ThumbnailCapturer.onHostPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ThumbnailCapturer.onHostDestroy();
    }





    @Override
    public final void setIconDrawable(Drawable drawable) {
        // A drawable that arrives before onActivityCreated has found the image view is dropped.
        if (captureView != null) {
            captureView.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onTabRemoved(int selectedIndex) {
        // All windows are refreshed, then the selected index is passed to the host as the current
        // window.
        host.refreshAll();
        host.setCurrentWindow(selectedIndex);
    }


}
