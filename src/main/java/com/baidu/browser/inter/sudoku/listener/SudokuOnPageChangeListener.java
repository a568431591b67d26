/*
 * Keeps only the ViewPager's selected page view enabled by toggling the views in the list passed
 * to the constructor.
 */
package com.baidu.browser.inter.sudoku.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class SudokuOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private List<View> pageViews;
    private int currentPosition;

    public SudokuOnPageChangeListener(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions below the list size are handled; going from page 0 to 2 disables view 0,
        // enables view 2, then records 2.
        if (position + 1 <= pageViews.size()) {
            pageViews.get(currentPosition).setEnabled(false);
            pageViews.get(position).setEnabled(true);
            currentPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
