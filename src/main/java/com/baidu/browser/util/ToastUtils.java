/*
 * Shows short text messages through one lazily created, reused Toast, so a new message replaces
 * the text of the previous one. The static show method gets the singleton and passes the text and
 * duration to showOnMainThread, which posts the update to a Handler on the main looper. The Toast
 * is styled once in the constructor with a background drawable, dp-based padding and white message
 * text.
 */
package com.baidu.browser.util;

import bolts.Task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.util.app.AppContextHolder;

import java.util.concurrent.Callable;

public final class ToastUtils {
    private static ToastUtils instance = null;
    Handler mHandler = null;
    Toast toast = null;
    Toast customToast = null;

    /**
     * Field initializers run before the constructor body, so these paddings are ready when the
     * constructor applies them. At density 2, 12 dp becomes 24 px.
     */
    private int paddingLeft = dipToPx(12);
    private int paddingRight = paddingLeft;
    private int paddingTop = dipToPx(12);
    private int paddingBottom = dipToPx(15);

    /**
     * A zero-length array used only as a monitor object.
     */
    byte[] lock = new byte[0];

    private static int dipToPx(float dp) {
        Context context = AppContextHolder.getAppContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @SuppressLint("ShowToast")
    private ToastUtils() {
        toast = Toast.makeText(AppContextHolder.getAppContext(), "", Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.drawable.toast_bg);
        toast.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);

        customToast = new Toast(AppContextHolder.getAppContext());

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public static void show(final String txt, final int duration) {
        getInstance().showOnMainThread(txt, duration);
    }

    /**
     * 显示到主线程
     */
    public void showOnMainThread(final String msg, final int duration) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            // 低版本上先取消已显示的 Toast
                            if (customToast != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                customToast.cancel();
                            }
                            if (toast != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                toast.cancel();
                            }
                            toast.setText(msg);
                            toast.setDuration(duration);
                        }
                        // show is called outside the lock, after the text and duration have been
                        // set.
                        toast.show();
                    }
                });
                return null;
            }
        });
    }
}
