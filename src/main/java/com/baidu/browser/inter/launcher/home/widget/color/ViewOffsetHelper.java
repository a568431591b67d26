package com.baidu.browser.inter.launcher.home.widget.color;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Moves a view by an offset from the position its layout gave it. The layout position is taken
 * when the helper is made and again on every onViewLayout, so a view that is never laid out again
 * keeps its position at creation as the base.
 */
public final class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
        this.layoutTop = view.getTop();
        this.layoutLeft = view.getLeft();
    }

    /**
     * Records the position just given by layout and applies the current offsets to it again.
     */
    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        updateOffsets();
    }

    private void updateOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /**
     * @return true when the offset changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    /**
     * @return true when the offset changed
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }
}
