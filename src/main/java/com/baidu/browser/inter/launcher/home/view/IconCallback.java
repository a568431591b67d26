package com.baidu.browser.inter.launcher.home.view;

import android.graphics.drawable.Drawable;

/**
 * icon listener.
 */
public interface IconCallback {

    /**
     * The icon is given either as a resource id or as a ready drawable.
     */
    void setIconRes(int resId);

    void setIconDrawable(Drawable dr);

}
