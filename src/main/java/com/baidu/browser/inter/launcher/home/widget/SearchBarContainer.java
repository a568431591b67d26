/*
 * Moves the search bar container up as a ScrollContainerLayout scrolls, and recolours it as it
 * goes. Its Behavior depends on any ScrollContainerLayout, registers a listener on it at each
 * layout, and keeps the bar as the view to colour. Each reported scroll moves the bar within its
 * own offset range. Between the ends, its background is interpolated between the search bar colour
 * and the window background in proportion to the distance travelled.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.widget.color.ColorTransition;
import com.baidu.browser.inter.launcher.home.widget.color.IntMath;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.List;

/**
 * 搜索栏容器
 */
@CoordinatorLayout.DefaultBehavior(SearchBarContainer.Behavior.class)
public class SearchBarContainer extends RelativeLayout {

    public SearchBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Behavior extends ViewOffsetBehavior {

        //锁定视图滚动区域
        private int minOffset = 0;
        private int maxOffset = 0;
        /**
         * The end, maxOffset or minOffset, that the current colour fade started from; fractions
         * are measured from it.
         */
        private int colorAnchor = 0;

        private ColorTransition colorEvaluator;
        private int searchBgColor;
        private int windowBgColor;
        private View container;

        public Behavior() {
            super();
            initDimens();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
            initDimens();
        }

        private void initDimens() {
            maxOffset = 0;

            Resources res = AppContextHolder.getAppContext().getResources();
            float searchBarTopMargin = res.getDimension(R.dimen.searchbar_margin_top);
            float searchBarHeight = res.getDimension(R.dimen.searchbar_height);
            float sbContainerHeight = res.getDimension(R.dimen.searchbar_container_height);
            float sbContainerPadBottom = res.getDimension(R.dimen.searchbar_container_padding_bottom);
            // The bar travels up by the container height minus the search bar top margin, the
            // search bar height and the container's bottom padding.
            minOffset = -(int) (sbContainerHeight - searchBarTopMargin - searchBarHeight
                    - sbContainerPadBottom);

            searchBgColor = res.getColor(R.color.search_bar_container_bg_color);
            windowBgColor = res.getColor(R.color.window_background);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof ScrollContainerLayout;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            final SearchBarContainer layout = (SearchBarContainer) child;
            List<View> dependencies = parent.getDependencies(layout);
            for (int i = 0, size = dependencies.size(); i < size; i++) {
                final View view = dependencies.get(i);
                if (view instanceof ScrollContainerLayout) {
                    ((ScrollContainerLayout) view).addScrollListener(scrollListener);
                    // container holds the bar itself, which is the view recoloured below.
                    container = layout;
                }
            }
            return super.onLayoutChild(parent, layout, layoutDirection);
        }

        private ScrollContainerLayout.ScrollListener scrollListener =
                new ScrollContainerLayout.ScrollListener() {
                    @Override
                    public void onScrolled(int oldOffset, int newOffset, int minOffset,
                                           int maxOffset, int scroll) {
                        if (scroll != Integer.MIN_VALUE) {
                            int offset;
                            // minOffset and maxOffset here are the scroll container's, so the
                            // fields are reached through Behavior.this. While the container is
                            // within this bar's range of its top, the bar follows each scroll
                            // delta; further down, offset makes calcOffset land exactly on the
                            // bar's minOffset. With a bar range of 60, the container at -50 gives
                            // 50 ≤ 60, so the bar follows; at -100 the bar goes straight to -60.
                            if (maxOffset - newOffset <= Behavior.this.maxOffset -
                                    Behavior.this.minOffset) {
                                offset = scroll;
                            } else {
                                offset = getTopAndBottomOffset() - Behavior.this.minOffset;
                            }
                            final int curOffset = getTopAndBottomOffset();
                            int calcOffset = curOffset - offset;
                            calcOffset = IntMath.clamp(
                                    calcOffset, Behavior.this.minOffset, Behavior.this.maxOffset);
                            if (calcOffset != curOffset) {
                                // Colours change only when the offset really moved.
                                if (setTopAndBottomOffset(calcOffset)) {
                                    // The evaluator and anchor are replaced only when the bar
                                    // leaves an end. Leaving maxOffset fades from the search
                                    // colour to the window colour, and leaving minOffset reverses
                                    // it. Moves between the ends keep the pair chosen then.
                                    if (curOffset == Behavior.this.maxOffset &&
                                            calcOffset < Behavior.this.maxOffset) {
                                        colorEvaluator = new ColorTransition(searchBgColor, windowBgColor);
                                        colorAnchor = Behavior.this.maxOffset;
                                    } else if (curOffset == Behavior.this.minOffset &&
                                            calcOffset > Behavior.this.minOffset) {
                                        colorEvaluator = new ColorTransition(windowBgColor, searchBgColor);
                                        colorAnchor = Behavior.this.minOffset;
                                    }
                                    // With a range of 60 and anchor 0, calcOffset -30 gives 30 /
                                    // 60 = 0.5, and reaching the far end gives 1.0.
                                    float fraction = (float) Math.abs(calcOffset - colorAnchor)
                                            / Math.abs(Behavior.this.minOffset - Behavior.this.maxOffset);
                                    int color = colorEvaluator.interpolate(fraction);
                                    container.setBackgroundColor(color);
                                }
                            }
                        }
                    }
                };
    }
}
