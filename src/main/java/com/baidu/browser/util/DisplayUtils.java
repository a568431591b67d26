/*
 * Reports screen width, full physical screen height and status bar height, and converts dp to
 * pixels, using a Context's display metrics. Screen height picks a Display method by API level,
 * reaching hidden or newer methods through reflection. If reflection fails, it falls back to the
 * metrics height. The reflected height Method and the status bar height are cached in static
 * fields shared by all calls.
 */
package com.baidu.browser.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 分辨率
 */
public final class DisplayUtils {

    private static int statusBarHeight = 0;
    /**
     * Holds whichever of getRealHeight or getRawHeight the running API level uses. The level does
     * not change while the process runs, so only one of the two is ever stored.
     */
    private static Method realHeightMethod = null;
    /**
     * Holds the last computed height; it is rewritten on each call and not used as a cache.
     */
    private static int screenHeight = 0;

    /**
     * 返回当前屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 返回当前屏幕的真正高度(包括状态栏-显示屏物理高度)
     */
    public static int getScreenHeight(Context context) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenHeight = dm.heightPixels;
        } else if (sdkVersion == Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                if (realHeightMethod == null) {
                    realHeightMethod = display.getClass().getMethod("getRealHeight");
                }
                screenHeight = (Integer) realHeightMethod.invoke(display);
            } catch (final Exception e) {
                screenHeight = dm.heightPixels;
            }
        } else if (sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR2 && sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (realHeightMethod == null) {
                    realHeightMethod = display.getClass().getMethod("getRawHeight");
                }
                screenHeight = (Integer) realHeightMethod.invoke(display);
            } catch (final Exception e) {
                screenHeight = dm.heightPixels;
            }
        } else {
            try {
                final Point point = new Point();
                // From API 17 on, getRealSize fills the Point with the full display size, and y is
                // the height.
                final Method realSizeMethod = Display.class.getMethod("getRealSize", Point.class);
                realSizeMethod.invoke(display, point);
                screenHeight = point.y;
            } catch (final Exception e) {
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }

    /**
     * 将dp转化成px
     */
    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
        // + 0.5 = 5 px.
        return (int) (dm.density * dp + 0.5f);
    }

    /**
     * 返回当前状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;

        // A positive cached value is reused. A failed lookup stores 0, so the next call tries
        // again.
        if (statusBarHeight > 0) {
            statusHeight = statusBarHeight;
        } else {
            // 获取status_bar_height资源的ID
            try {
                // The hidden internal dimen class is read by reflection to get the
                // status_bar_height resource id. That id is then resolved to pixels with this
                // context's resources.
                final Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                final Object object = dimenClass.newInstance();
                final Field field = dimenClass.getField("status_bar_height");
                final int resourceId = Integer.parseInt(field.get(object).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusBarHeight = statusHeight;
        }
        return statusHeight;
    }
}
