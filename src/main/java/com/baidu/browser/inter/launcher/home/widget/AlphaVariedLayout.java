/*
 * Moves a LinearLayout vertically in step with a ScrollContainerLayout inside a CoordinatorLayout.
 * The default Behavior declares a dependency on any ScrollContainerLayout and registers its scroll
 * listener with it on every layout pass. On each reported scroll it shifts this view by the same
 * delta through ViewOffsetBehavior's offset methods, clamped to a range computed once from
 * dimension resources.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.widget.color.IntMath;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.List;

@CoordinatorLayout.DefaultBehavior(AlphaVariedLayout.Behavior.class)
public class AlphaVariedLayout extends LinearLayout {

    public AlphaVariedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Behavior extends ViewOffsetBehavior {

        /**
         * Public bounds of this view's own offset. Both constructors replace these defaults
         * through initDimens, giving a range from a negative value up to 0.
         */
        public int minOffset = Integer.MIN_VALUE;
        public int maxOffset = Integer.MAX_VALUE;

        public Behavior() {
            super();
            initDimens();
        }

        private void initDimens() {
            Resources res = AppContextHolder.getAppContext().getResources();

            maxOffset = 0;

            float searchBarTopMargin = res.getDimension(R.dimen.searchbar_margin_top);
            float searchBarHeight = res.getDimension(R.dimen.searchbar_height);
            float squareBarHeight = res.getDimension(R.dimen.square_container_height);
            float sbContainerHeight = res.getDimension(R.dimen.searchbar_container_height);
            // The view can travel up by the square container height minus the search bar top
            // margin and search bar height, plus the search bar container height. It never moves
            // below its laid-out position.
            minOffset = (int) -(squareBarHeight - searchBarTopMargin - searchBarHeight + sbContainerHeight);
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
            initDimens();
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof ScrollContainerLayout;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            final AlphaVariedLayout layout = (AlphaVariedLayout) child;
            List<View> dependencies = parent.getDependencies(layout);
            // This runs on every layout. ScrollContainerLayout keeps its listeners in a set, so
            // this one listener is held only once.
            for (int i = 0, size = dependencies.size(); i < size; i++) {
                final View view = dependencies.get(i);
                if (view instanceof ScrollContainerLayout) {
                    ((ScrollContainerLayout) view).addScrollListener(scrollListener);
                }
            }
            return super.onLayoutChild(parent, layout, layoutDirection);
        }

        private ScrollContainerLayout.ScrollListener scrollListener =
                new ScrollContainerLayout.ScrollListener() {
                    @Override
                    public void onScrolled(int oldOffset, int newOffset, int minOffset,
                                           int maxOffset, int scroll) {
                        // A scroll value of Integer.MIN_VALUE is ignored.
                        if (scroll != Integer.MIN_VALUE) {
                            final int curOffset = getTopAndBottomOffset();
                            int calcOffset = curOffset - scroll;
                            // The listener's minOffset and maxOffset parameters describe the
                            // scroll container and shadow the fields, hence Behavior.this. For
                            // example, at offset -50 a scroll of 30 gives -80; with a lower bound
                            // of -200, a scroll of 180 stops at -200.
                            calcOffset = IntMath.clamp(calcOffset, Behavior.this.minOffset, Behavior.this.maxOffset);

                            // When clamping leaves the offset unchanged, for example already at a
                            // bound, nothing is set.
                            if (calcOffset != curOffset) {
                                setTopAndBottomOffset(calcOffset);
                            }
                        }
                    }
                };

    }
}
