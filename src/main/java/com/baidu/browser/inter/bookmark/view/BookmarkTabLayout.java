/*
 * TabLayout that can be told to ignore touches. While intercepting is set, it takes every touch
 * event away from its tab children and then declines to handle the event itself, so tabs can be
 * neither tapped nor swiped.
 */
package com.baidu.browser.inter.bookmark.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义BookmarkTabLayout用于切换过程控制
 */

public class BookmarkTabLayout extends TabLayout {

    private boolean intercepting = false;

    public BookmarkTabLayout(Context context) {
        super(context);
    }

    public BookmarkTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return intercepting ? true : super.onInterceptTouchEvent(event);
    }

    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while intercepting leaves the event unconsumed here, so it goes back up
        // to the parent.
        return !intercepting && super.onTouchEvent(event);
    }

}
