/*
 * Base Behavior that gives a view vertical and horizontal offsets through a ViewOffsetHelper. The
 * helper is created at the first layout, and each layout calls its onViewLayout after the parent
 * lays the child out. Offsets requested before the first layout are stored and applied then.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.browser.inter.launcher.home.widget.color.ViewOffsetHelper;

/**
 * 可整体滚动的视图作用
 */
class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    private ViewOffsetHelper offsetHelper;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent's normal layout runs first, so the helper works from the laid-out position.
        parent.onLayoutChild(child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        offsetHelper.onViewLayout();

        // Zero means nothing is pending. Applied values are cleared so later layouts don't apply
        // them again.
        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

        return true;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        } else {
            // Before the first layout the value is only stored and false is returned, so callers
            // see no change yet.
            pendingTopOffset = offset;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        // Returns 0 until the first layout.
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset() : 0;
    }
}
