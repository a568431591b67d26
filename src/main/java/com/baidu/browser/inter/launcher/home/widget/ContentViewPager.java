/*
 * A ViewPager whose paging can be switched off by code, or suspended while a ScrollContainerLayout
 * holds a vertical scroll lock.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ContentViewPager extends ViewPager implements
        ScrollContainerLayout.ScrollLockListener {
    private boolean interceptBlocked = false;
    private boolean canScroll = true;

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollLockChanged(boolean deepScan, boolean lock) {
        // Only the shallow calls from ScrollContainerLayout.Behavior.updateLockState change the
        // flag, so horizontal swipes are not intercepted while the container owns a vertical
        // gesture. Deep-scan calls are ignored.
        if (!deepScan) {
            interceptBlocked = lock;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptBlocked || !canScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public void setCanScrolled(boolean canScroll) {
        this.canScroll = canScroll;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With canScroll false, both intercept and own touch handling return false, so touches go
        // elsewhere.
        if (!canScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);

        }
    }
}
