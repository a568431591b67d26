/*
 * Bottom browser toolbar that inflates seven image buttons, forwards their clicks to one
 * OnBottomToolbarClickListener, and switches between a browsing layout and a multi-window layout.
 * Back and forward start disabled, and the host toggles them through setBackwardEnable,
 * setForwardEnable or setEnable. setWindowCount passes the window count to the multi-window
 * button. A long-click listener can be stored, but no button is wired to long clicks.
 */
package com.baidu.browser.inter.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.toolbar.widget.MultiWindowImageView;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.imageview.BdImageView;

public class HomeBottomToolbar extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Kept from construction for inflation.
     */
    private Context context;
    private OnBottomToolbarClickListener clickListener;
    private OnBottomToolbarLongClickListener longClickListener;

    private LinearLayout toolbarLayout;
    private BdImageView backwardView;
    private BdImageView forwardView;
    private BdImageView homeView;
    private BdImageView menuView;
    private MultiWindowImageView multiWindowView;
    private BdImageView addWindowView;
    private BdImageView exitView;


    /**
     * Both constructors take an AttributeSet, so the view is built from XML; each one ends in
     * initView.
     */
    public HomeBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeBottomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with this as root adds the layout's children directly to this LinearLayout, so
        // rootView is this view.
        View rootView = View.inflate(this.context, R.layout.home_bottom_toolbar, this);

        toolbarLayout = (LinearLayout) rootView.findViewById(R.id.ll_toolbar);

        backwardView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_backward);
        forwardView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_forward);
        homeView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_home);
        menuView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_menu);
        multiWindowView = (MultiWindowImageView) rootView.findViewById(R.id.iv_toolbar_multiwindow);
        addWindowView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_add_window);
        exitView = (BdImageView) rootView.findViewById(R.id.iv_toolbar_exit);

        // Back and forward stay disabled until the host enables them through the setters below.
        backwardView.setEnabled(false);
        forwardView.setEnabled(false);

        // Every button shares this class as its click listener, and onClick tells them apart by
        // id. No button gets a long-click listener.
        backwardView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        multiWindowView.setOnClickListener(this);
        addWindowView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    public final void setWindowCount(int windowCount) {
        multiWindowView.setCount(windowCount);
    }

    public void setBackwardEnable(boolean isEnable) {
        backwardView.setEnabled(isEnable);
    }

    public void setForwardEnable(boolean isEnable) {
        forwardView.setEnabled(isEnable);
    }

    /**
     * enables[0] drives backward and enables[1] drives forward; the array needs at least two
     * entries or indexing throws.
     */
    public void setEnable(boolean[] enables) {
        Logger.debug("enable[0] = " + enables[0] + " enables[1] " + enables[1]);
        setBackwardEnable(enables[0]);
        setForwardEnable(enables[1]);
    }



    @Override
    public void onClick(View view) {
        // Each button id maps to one listener method; with no listener set, clicks are ignored.
        switch (view.getId()) {
            case R.id.iv_toolbar_backward: {
                if (clickListener != null) {
                    clickListener.onBackward();
                }
                break;
            }

            case R.id.iv_toolbar_forward: {
                if (clickListener != null) {
                    clickListener.onForward();
                }
                break;
            }

            case R.id.iv_toolbar_home: {
                if (clickListener != null) {
                    clickListener.onHome();
                }
                break;
            }

            case R.id.iv_toolbar_menu: {
                if (clickListener != null) {
                    clickListener.onMenu();
                }
                break;
            }

            case R.id.iv_toolbar_multiwindow: {
                if (clickListener != null) {
                    clickListener.onMultiWindow();
                }
                break;
            }

            case R.id.iv_toolbar_add_window: {
                if (clickListener != null) {
                    clickListener.onAddWindow();
                }
                break;
            }

            case R.id.iv_toolbar_exit: {
                if (clickListener != null) {
                    clickListener.onExit();
                }
                break;
            }

            default:
                break;

        }
    }

    /**
     * Handles no ids and returns false, so a long click is never consumed here.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

        return false;
    }

    /**
     * Passing null detaches the listener; clicks then do nothing.
     */
    public void setOnBottomToolbarClickListener(@Nullable OnBottomToolbarClickListener listener) {
        clickListener = listener;
    }

    public void setOnBottomToolbarLongClickListener(
            @Nullable OnBottomToolbarLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Mode 0 is browsing: back, forward, home, menu and window buttons are shown, add and exit are
     * gone, and the background is normal. Mode 1 is multi-window: add and exit are shown and home
     * and the window button are gone. Back, forward and menu are INVISIBLE, so they still take up
     * space. Other values leave the toolbar unchanged.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case 0: {
                backwardView.setVisibility(VISIBLE);
                forwardView.setVisibility(VISIBLE);
                homeView.setVisibility(VISIBLE);
                menuView.setVisibility(VISIBLE);
                multiWindowView.setVisibility(VISIBLE);

                addWindowView.setVisibility(GONE);
                exitView.setVisibility(GONE);

                // Colors are resolved from the application context rather than the stored view
                // context.
                toolbarLayout.setBackgroundColor(ContextCompat.getColor(AppContextHolder
                        .getAppContext(), R.color.toolbar_normal_bg_color));

                break;
            }

            case 1: {
                backwardView.setVisibility(INVISIBLE);
                forwardView.setVisibility(INVISIBLE);
                homeView.setVisibility(GONE);
                menuView.setVisibility(INVISIBLE);
                multiWindowView.setVisibility(GONE);

                addWindowView.setVisibility(VISIBLE);
                exitView.setVisibility(VISIBLE);

                toolbarLayout.setBackgroundColor(ContextCompat.getColor(AppContextHolder
                        .getAppContext(), R.color.toolbar_multiwindow_bg_color));
                break;
            }

            default:
                break;
        }

    }


    /**
     * One callback per button; the host implements all seven.
     */
    public interface OnBottomToolbarClickListener {
        void onBackward();

        void onForward();

        void onHome();

        void onMenu();

        void onMultiWindow();

        void onExit();

        void onAddWindow();
    }

    /**
     * Declares no methods; a registered instance is only stored.
     */
    public interface OnBottomToolbarLongClickListener {

    }

}
