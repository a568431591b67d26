/*
 * Marks a view that follows a ViewPager through its page-change callbacks.
 */
package com.baidu.browser.inter.launcher.home.widget.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {}
