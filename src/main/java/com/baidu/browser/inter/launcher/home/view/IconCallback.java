package com.baidu.browser.inter.launcher.home.view;

import android.graphics.drawable.Drawable;

/**
 * icon listener.
 */
public interface IconCallback {

    /**
     * The icon is given as a ready drawable; after a tab is removed, the selected index comes here.
     */
    void onTabRemoved(int selectedIndex);

    void setIconDrawable(Drawable dr);

}
