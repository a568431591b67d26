/*
 * Holds one menu entry's icon, title, action id and badge count.
 */
package com.baidu.browser.inter.launcher.home.widget.menu;

import android.graphics.drawable.Drawable;

public final class MenuItem {
    Drawable icon;
    String title;
    int actionId;
    int badgeCount;
}
