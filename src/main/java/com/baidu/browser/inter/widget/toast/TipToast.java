/*
 * Floating toast-style tip. show adds an inflated layout as a toast window near the bottom centre
 * of the screen and starts a two-second animator that serves only as a timer; when the animator
 * ends, the window is removed. The window manager and the vertical offset come from the
 * application context, while the layout is inflated with the given context. getContext returns
 * that context only while it is still reachable.
 */
package com.baidu.browser.inter.widget.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.app.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Tip Toast
 */
public class TipToast {
    final WindowManager windowManager;
    final ValueAnimator animator;
    WindowManager.LayoutParams layoutParams;
    protected View view;
    private WeakReference<Context> contextRef;

    public TipToast(Context context) {
        windowManager = (WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        animator = ValueAnimator.ofInt(0, 1);

        contextRef = new WeakReference<Context>(context);
        // The window type passed here is replaced with TYPE_TOAST two lines below, and the flag
        // keeps the tip from taking focus.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.y = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.toast_y_offset);

        animator.setDuration(2000L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Errors from removing the view, for example when it is no longer attached, are
                // swallowed.
                try {
                    dismiss();
                } catch (Exception e) {
                    // ignored
                }
            }
        });

        view = LayoutInflater.from(context).inflate(R.layout.download_task_tip_toast, null);
    }

    public final View getView() {
        return view;
    }

    @Nullable
    public final Context getContext() {
        return contextRef.get();
    }

    public final void show() {
            animator.setDuration(2000L);
            animator.start();
            // The view must not already be shown, since adding a view that is already attached
            // makes the window manager throw.
            windowManager.addView(view, layoutParams);
    }


    public final void dismiss() {
            windowManager.removeView(view);
    }
}
