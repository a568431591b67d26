/*
 * Shows a full-screen popup menu whose window ends at an anchor's bottom edge. Its grid holds four
 * fixed entries built by createMenuItems and bound through MenuAdapter. Showing and hiding each
 * run a 150 ms slide on the menu panel together with a 150 ms backdrop fade between transparent
 * and translucent black. Taps on the backdrop, toolbar or toolbar button, the menu key and item
 * clicks all go through dismiss, which plays the out animation and only then closes the window.
 * Item clicks pass the entry's action id to the registered OnMenuClickListener.
 */
package com.baidu.browser.inter.launcher.home.widget.menu;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.imageview.BdImageView;

import java.util.ArrayList;
import java.util.List;

public final class MenuPopup extends PopupWindow {

    private View popContainer;
    private RelativeLayout menuContainer;

    private FrameLayout toolbar;
    private BdImageView toolbarMenu;
    private List<MenuItem> menuItems;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private Animation menuOutAnimation;
    private Animation menuInAnimation;

    private OnMenuClickListener listener;
    private final Activity activity;
    /**
     * Shared by the backdrop, the toolbar and its menu button, so a tap on any of them closes the
     * popup with the out animation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Builds entries from parallel arrays where index i of drawables, labels and actions describes
     * one item; for example, index 2 pairs the settings icon and label with action 5. The three
     * arrays and the loop bound of 4 must change together. Badges start at zero, so no badge
     * shows.
     */
    private static List<MenuItem> createMenuItems() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        int[] drawables = {R.drawable.home_menu_history, R.drawable.home_menu_download, R.drawable.home_menu_settings, R.drawable.home_menu_exit};
        int[] labels = {R.string.home_menu_history, R.string.home_menu_download, R.string.home_menu_settings, R.string.home_menu_exit};
        int[] actions = {1, 2, 5, 6};
        for (int i = 0; i < 4; i++) {
            MenuItem menuItem = new MenuItem();
            int drawableId = drawables[i];
            menuItem.icon = ContextCompat
                    .getDrawable(AppContextHolder.getAppContext(), drawableId);
            menuItem.title = AppContextHolder.getAppContext().getString(labels[i]);
            menuItem.badgeCount = 0;
            menuItem.actionId = actions[i];
            list.add(menuItem);
        }
        return list;
    }

    /**
     * Plays the panel's in or out view animation and starts the matching backdrop fade from
     * onAnimationStart, so the two begin together. The call is skipped while that fade is still
     * running, so a second dismiss during the hide does nothing and its listener is not called.
     * Each call replaces the listener on the shared Animation object and forwards every callback
     * to the caller's listener.
     */
    private void animateMenu(final boolean isIn, final Animation.AnimationListener listener) {
        if (isIn) {
            if (!showAnimator.isRunning()) {
                menuInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                        showAnimator.start();
                        // showAtAnchor sets the panel INVISIBLE beforehand, so it appears only as
                        // the slide-in begins.
                        menuContainer.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    public final void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }


                    public final void onAnimationRepeat(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
                menuContainer.startAnimation(menuInAnimation);
            }
        } else {
            if (!hideAnimator.isRunning()) {
                menuOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                        hideAnimator.start();
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    public final void onAnimationEnd(Animation animation) {
                        // The panel is hidden before the end callback is handed on. For dismiss,
                        // that callback is what actually closes the window.
                        menuContainer.setVisibility(View.INVISIBLE);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }


                    public final void onAnimationRepeat(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
                menuContainer.startAnimation(menuOutAnimation);
            }
        }
    }

    /**
     * Only create calls this, after inflating the layout. The content view's context must be an
     * Activity or the cast fails. The window fills its parent and is focusable, which lets the
     * content view receive the menu key handled below.
     */
    private MenuPopup(View contentView, List<MenuItem> items) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        this.menuItems = items;
        this.activity = (Activity) contentView.getContext();
        Context context = contentView.getContext();
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // A first press of the menu key closes the popup
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                    // The key is consumed whether or not the popup is showing.
                    return true;
                }
                return false;
            }
        });
        this.popContainer = contentView.findViewById(R.id.rl_pop_container);
        this.menuContainer = (RelativeLayout) contentView.findViewById(R.id.rl_menu);
        this.toolbar = (FrameLayout) contentView.findViewById(R.id.fl_toolbar);
        this.toolbarMenu = (BdImageView) contentView.findViewById(R.id.iv_toolbar_menu);
        this.popContainer.setOnClickListener(clickListener);
        this.toolbar.setOnClickListener(clickListener);
        this.toolbarMenu.setOnClickListener(clickListener);
        GridView gvMenu = (GridView) contentView.findViewById(R.id.gv_menu);
        gvMenu.setAdapter(new MenuAdapter(context, menuItems));
        gvMenu.setOnItemClickListener(new ItemClickListener());
        gvMenu.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fades the backdrop between transparent and translucent black
        showAnimator = ObjectAnimator.ofInt(this.popContainer, "backgroundColor", new int[]{0, 0x99000000});
        hideAnimator = ObjectAnimator.ofInt(this.popContainer, "backgroundColor", new int[]{0x99000000, 0});
        menuOutAnimation = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.home_menu_out);
        menuInAnimation = AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.home_menu_in);
        // Panel slides and backdrop fades share 150 ms, so both finish together.
        menuOutAnimation.setDuration(150);
        menuInAnimation.setDuration(150);
        // ArgbEvaluator is needed because ofInt would otherwise interpolate the packed ARGB ints
        // as plain numbers, passing through unrelated colors.
        ArgbEvaluator evaluator = new ArgbEvaluator();
        showAnimator.setDuration(150);
        showAnimator.setEvaluator(evaluator);
        hideAnimator.setDuration(150);
        hideAnimator.setEvaluator(evaluator);
    }

    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        public ItemClickListener() {
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the holder set in MenuAdapter.getView. The action id is read before
            // dismiss, and the listener is told at once while the out animation still plays.
            MenuAdapter.ViewHolder holder = (MenuAdapter.ViewHolder) view.getTag();
            if (holder != null && holder.item != null) {
                int action = holder.item.actionId;
                dismiss();
                if (listener != null) {
                    listener.onMenuClick(action);
                }
            }
        }
    }

    /**
     * Inflates the layout and builds the fixed entries. It also enables touch and outside touch
     * and sets a background drawable, which PopupWindow needs on older Android versions for
     * outside touches to close it.
     */
    public static MenuPopup create(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.home_menu_popup, null);
        MenuPopup popup = new MenuPopup(contentView, createMenuItems());
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(AppContextHolder.getAppContext().getResources(), (Bitmap) null));
        return popup;
    }

    /**
     * Does nothing if the popup is already showing. Otherwise it resets the backdrop to
     * transparent and the panel to invisible, sizes the window to end at the anchor's bottom edge,
     * and shows it bottom-aligned with an offset. On a 1920-pixel screen, an anchor at y 1000 with
     * height 100 gives height 1100 and offset 1920 - 1000 - 100 = 820.
     */
    public final void showAtAnchor(final View anchor) {
        if (!isShowing()) {
            popContainer.setBackgroundColor(0x00000000);
            toolbar.setVisibility(View.VISIBLE);
            menuContainer.setVisibility(View.INVISIBLE);
            final int screenHeight = DisplayUtils
                    .getScreenHeight(AppContextHolder.getAppContext());
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorY = location[1];
            int anchorHeight = anchor.getHeight();
            // A zero y or zero height is taken to mean the anchor has no layout yet. An anchor
            // that really sits at the top of the screen also takes the deferred path.
            if (anchorY > 0 && anchorHeight > 0) {
                setHeight(anchorY + anchorHeight);
                showAtLocation(anchor, Gravity.BOTTOM, 0,
                        screenHeight - anchorY - anchorHeight);
                animateMenu(true, null);
            } else {
                // Anchor is not laid out yet; wait for its first draw
                anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        // Uses the same sizing as above with the screen height captured at call
                        // time. The listener removes itself, so it runs only once.
                        int[] location = new int[2];
                        anchor.getLocationOnScreen(location);
                        int anchorY = location[1];
                        int anchorHeight = anchor.getHeight();
                        setHeight(anchorY + anchorHeight);
                        showAtLocation(anchor, Gravity.BOTTOM, 0,
                                screenHeight - anchorY - anchorHeight);
                        animateMenu(true, null);
                        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Overrides PopupWindow's dismiss so every close first plays the out animation. The real
     * dismiss runs only in onAnimationEnd.
     */
    @Override
    public final void dismiss() {
        animateMenu(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MenuPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Receives the actionId of the tapped entry, for example 1 for the first grid item.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int actionId);
    }

    /**
     * Holds a single listener; a new one replaces the old, and null stops notifications.
     */
    public final void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
