/*
 * A RelativeLayout in a CoordinatorLayout whose Behavior turns vertical nested scrolls from a
 * descendant into a vertical offset of the layout, between a negative minOffset and 0. While the
 * container owns a gesture, it consumes all of dy, reports each change to registered
 * ScrollListeners through consumeScroll, and tells ScrollLockListener descendants to lock or
 * unlock. Dragging down at 0 instead moves the whole CoordinatorLayout by a quarter of the drag.
 * When the gesture ends or is flung, the offset animates to minOffset or 0 and any pull springs
 * back to 0.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.widget.color.IntMath;
import com.baidu.browser.inter.launcher.home.widget.color.ViewOffsetHelper;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 可嵌套滚动布局容器
 */
@CoordinatorLayout.DefaultBehavior(ScrollContainerLayout.Behavior.class)
public class ScrollContainerLayout extends RelativeLayout {

    /**
     * Created on the first registration. It stays null until then, which consumeScroll checks
     * before notifying.
     */
    private Set<ScrollListener> scrollListeners;

    public interface ScrollListener {
        void onScrolled(int oldOffset, int newOffset, int minOffset, int maxOffset, int scrolled);
    }

    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new HashSet<>();
        }

        // AlphaVariedLayout and SearchBarContainer behaviors register from onLayoutChild on every
        // layout pass, so repeated adds stop here.
        if (scrollListeners.contains(listener)) {
            return;
        }

        scrollListeners.add(listener);
    }

    public interface ScrollLockListener {
        void onScrollLockChanged(boolean deepScan, boolean lock);
    }

    public ScrollContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Resources res = getResources();
        final int windowBgColor = res.getColor(R.color.window_background);
        // The fade listener recolours the view with id launcher_main_tab. It is registered after
        // inflation, because findViewById needs the children to exist.
        final View tabLayout = findViewById(R.id.launcher_main_tab);
        ColorFadeScrollListener fadeScrollListener = new ColorFadeScrollListener(tabLayout,
                windowBgColor);
        addScrollListener(fadeScrollListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The extra height equals minus Behavior.minOffset, so when the layout is shifted up by
        // the full range its bottom still reaches the bottom of the space it was given.
        float top = getResources().getDimension(R.dimen.square_and_search_container_height);
        top -= getResources().getDimension(R.dimen.searchbar_margin_top);
        top -= getResources().getDimension(R.dimen.searchbar_height);

        height += top;

        // EXACTLY makes the enlarged height binding.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));
    }


    public static class Behavior extends ViewOffsetBehavior {

        //锁定视图滚动区域下界
        private int minOffset = 0;
        //锁定视图滚动区域上界
        private int maxOffset = 0;

        //  currentOffset - minOffset > downSnapDistance 吸附为展开状态
        private float downSnapRatio = 0.0f;
        /**
         * Both snap ratios are 0.5, so each snap distance is half of maxOffset - minOffset; see
         * initValues.
         */
        private int downSnapDistance = 0;

        //  maxOffset - currentOffset <= upSnapDistance 吸附为展开状态
        private float upSnapRatio = 0.0f;
        private int upSnapDistance = 0;


        /**
         * Last offset applied through consumeScroll. It can differ from getTopAndBottomOffset
         * before the first layout, when ViewOffsetBehavior only stores a pending offset.
         */
        private int currentOffset = 0;
        /**
         * currentOffset at the start of the current nested scroll; onStopNestedScroll uses it to
         * choose the snap rule.
         */
        private int startOffset = 0;
        /**
         * True while this behavior holds the scroll lock; updateLockState notifies descendants
         * only when this flips.
         */
        private boolean childScrolling = false;
        /**
         * Negative until the first nested scroll loads the system touch slop.
         */
        private int touchSlop = -1;

        // 是否已由fling触发吸附动画
        private boolean flinging;

        //记录锁定前累计的滚动偏移量
        private int accumulatedDy = 0;

        // 记滚动锁定开始时是否在最小值
        private boolean startedAtMin = false;
        /**
         * One animator is shared by the offset and pull-back animations, so starting either
         * cancels the other.
         */
        private ValueAnimator animator;

        //分支布局滚动偏移量初始值
        private int minPagerScroll = 0;
        //分支布局滚动偏移量最大值
        private int maxPagerScroll = Integer.MAX_VALUE;
        //分支布局滚动偏移量
        private int pagerScroll;

        /**
         * The CoordinatorLayout that receives the pull-down offset, captured on the first nested
         * scroll. applyScrollDelta and the pull-back animation are reached only after that.
         */
        private View container;
        private ViewOffsetHelper containerOffsetHelper;


        public Behavior() {
            super();
            initValues();
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
            initValues();
        }

        public final int getMinOffset() {
            return minOffset;
        }

        public final void expandContent(ScrollContainerLayout child) {
            // Always animates from minOffset up to maxOffset over 200 ms, whatever the current
            // offset.
            animateOffset(child, 200, minOffset,maxOffset);
        }

        private void updateLockState(ViewGroup vg, boolean lock) {
            // Acts only on a change: lock true while childScrolling is false, or lock false while
            // it is true. Repeating the same value sends nothing.
            boolean hasLock = !lock;
            if (childScrolling == hasLock) {
                propagateLock(vg, false, lock);
                childScrolling = lock;
            }
        }

        private void notifyLockChanged(ViewGroup vg, boolean lock) {
            // Descendants receive the inverse: notifyLockChanged(vg, false) sends a deep-scan lock
            // of true, and notifyLockChanged(vg, true) sends false.
            propagateLock(vg, true, !lock);
        }

        private void propagateLock(@NonNull ViewGroup vg, boolean deepScan, boolean lock) {
            // Depth-first over the whole subtree, visiting only ViewGroup children, so a
            // ScrollLockListener must be a ViewGroup to be reached. Each listener is told before
            // its own children.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    if (child instanceof ScrollLockListener) {
                        ((ScrollLockListener) child).onScrollLockChanged(deepScan, lock);
                    }
                    propagateLock((ViewGroup) child, deepScan, lock);
                }
            }
        }

        public final boolean scrollChildToTop(final ViewGroup vg) {
            boolean scrolled = false;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    // Stops at the first shown RecyclerView, in depth-first order, that can still
                    // scroll up. A RecyclerView already at its top is searched into instead.
                    if (child instanceof RecyclerView && child.canScrollVertically(-1) && child.isShown()) {
                        ((RecyclerView) child).scrollToPosition(0);
                        scrolled = true;
                        break;
                    }
                    if (scrollChildToTop((ViewGroup) child)) {
                        scrolled = true;
                        break;
                    }
                }
            }
            return scrolled;
        }

        /**
         * 动画
         *
         */
        private void animateOffset(final ScrollContainerLayout layout, final int duration,
                                   int originOffset,
                                   int targetOffset) {
            if (animator == null) {
                animator = new ValueAnimator();
            } else if (animator.isRunning()) {
                // Cancelling first keeps a running animation from writing offsets after the new
                // one starts.
                animator.cancel();
            }
            animator.setIntValues(originOffset, targetOffset);
            animator.setDuration(duration);
            animator.setTarget(layout);
            // The animator is reused, so its listeners are replaced rather than added.
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value != null) {
                        int offsetValue = (int) value;
                        // scroll is the step from the last applied offset, so listeners get
                        // per-frame deltas that add up to the whole move; consumeScroll clamps
                        // each value into range.
                        int scroll = currentOffset - offsetValue;
                        consumeScroll(layout, offsetValue, scroll);
                    }
                }
            });
            animator.start();
        }

        private void animateWithListener(View view, int originOffset, int targetOffset,
                                         ValueAnimator.AnimatorUpdateListener listener) {
            if (animator == null) {
                animator = new ValueAnimator();
            } else if (animator.isRunning()) {
                animator.cancel();
            }
            animator.setIntValues(originOffset, targetOffset);
            animator.setDuration(200L);
            animator.setTarget(view);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(listener);
            animator.start();
        }

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object offsetValue = animation.getAnimatedValue();
                if (offsetValue != null) {
                    int offset = (int) offsetValue;
                    // delta is chosen so that applyScrollDelta(delta, false) sets the container to
                    // exactly the animated value. With pagerScroll 40 and a value of 30, delta is
                    // 10 and the new offset is 40 - 10 = 30.
                    int delta = pagerScroll - offset;

                    applyScrollDelta(delta, false);
                }
            }
        };

        private void applyScrollDelta(int dy, boolean needQuotiety) {
            if (dy != 0) {
                // Drags are quartered, and integer division truncates toward zero, so -3 becomes 0
                // and leaves the container where it is. A downward drag has negative dy: with
                // pagerScroll 0 and dy -40 the offset becomes 0 - (-10) = 10. Positive dy moves
                // the container back up, never below minPagerScroll.
                int offset = needQuotiety ? (dy / 4) : dy;
                offset = pagerScroll - offset;
                offset = IntMath.clamp(offset, minPagerScroll, maxPagerScroll);

                // pagerScroll follows only when the helper reports an actual change.
                if (containerOffsetHelper.setTopAndBottomOffset(offset)) {
                    this.pagerScroll = offset;
                }
            }
        }

        /**
         * targetOffset is clamped, and the return value is
         * the part actually applied. For example, with currentOffset -100, a target of -130 and
         * minOffset -120, the method returns 20. It returns 0 when the offset doesn't change.
         */
        private int consumeScroll(ScrollContainerLayout layout, int targetOffset, int scroll) {
            int consumed = 0;
            int newOffset = IntMath.clamp(targetOffset, minOffset, maxOffset);
            // Before the first layout this returns false, because the offset is only stored as
            // pending. In that case nothing is consumed, no listener runs and currentOffset stays.
            if (setTopAndBottomOffset(newOffset)) {
                int oldScrollOffset = currentOffset;
                if (layout.scrollListeners != null) {
                    for (ScrollListener listener : layout.scrollListeners) {
                        // Listeners run before currentOffset is updated, and they get the old
                        // offset explicitly.
                        listener.onScrolled(oldScrollOffset, newOffset, minOffset, maxOffset, scroll);
                    }
                }
                consumed = currentOffset - newOffset;
                currentOffset = newOffset;
            }
            return consumed;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            final ScrollContainerLayout layout = (ScrollContainerLayout) child;
            final int action = MotionEventCompat.getActionMasked(ev);
            // On touch down at maxOffset, ScrollLockListener descendants get a deep-scan call with
            // lock true; ContentViewPager ignores such calls.
            if (action == MotionEvent.ACTION_DOWN) {
                int offset = getTopAndBottomOffset();
                if (offset == maxOffset) {
                    notifyLockChanged(layout, false);
                }
            }
            return super.onInterceptTouchEvent(parent, layout, ev);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                              View child, View directTargetChild, View target,
                                              int nestedScrollAxes) {
            // Only vertical nested scrolls are accepted, but the per-gesture state below is reset
            // in either case.
            boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;

            if (container == null) {
                container = coordinatorLayout;
                containerOffsetHelper = new ViewOffsetHelper(container);
            }

            startOffset = currentOffset;
            childScrolling = false;
            accumulatedDy = 0;
            // Read from the view's actual offset, not currentOffset. A gesture starting at
            // minOffset is left entirely to the scrolling child, since onNestedPreScroll then does
            // nothing.
            startedAtMin = (getTopAndBottomOffset() == minOffset);
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(coordinatorLayout.getContext())
                        .getScaledTouchSlop();
            }
            return started;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                         int dx, int dy, int[] consumed) {
            final ScrollContainerLayout layout = (ScrollContainerLayout) child;
            final int min = minOffset;

            if (!startedAtMin) {
                boolean intercept = false;
                // A pull already under way takes every dy, quartered; at maxOffset, a downward
                // drag (dy < 0) starts one.
                if (pagerScroll > minPagerScroll) {
                    applyScrollDelta(dy, true);
                    intercept = true;
                } else if (currentOffset == maxOffset) {
                    if (dy < 0) {
                        applyScrollDelta(dy, true);
                        intercept = true;
                    }
                }

                // Intercepted scrolls are consumed in full so the child doesn't move, and the lock
                // is taken.
                if (intercept) {
                    consumed[0] = dx;
                    consumed[1] = dy;
                    updateLockState(layout, true);
                } else if (dy != 0) {
                    int targetOffset = currentOffset - dy;
                    // Before the lock is taken, dy is summed until the total exceeds the touch
                    // slop and the offset minus that total still lies within range. Only then is
                    // the lock taken and the current dy applied. With a slop of 8, three moves of
                    // dy 3 total 9, so the third locks and moves the offset by 3.
                    if (!childScrolling) {
                        accumulatedDy += dy;
                        if (Math.abs(accumulatedDy) > touchSlop) {
                            if (min <= currentOffset - accumulatedDy
                                    && currentOffset - accumulatedDy <= maxOffset) {
                                updateLockState(layout, true);
                                consumeScroll(layout, targetOffset, dy);
                            }
                        }
                    } else {
                        // Once locked, any part of dy the offset can't take at a bound goes to the
                        // pull. At -100 with minOffset -120 and dy 30, 20 is consumed and 10 is
                        // passed on; it divides to 2 and is clamped at minPagerScroll.
                        int remainDy = (dy - consumeScroll(layout, targetOffset, dy));
                        if (remainDy != 0) {
                            applyScrollDelta(remainDy, true);
                            updateLockState(layout, true);
                        }
                    }
                    // dy is consumed in full even while still under the slop, so the child never
                    // scrolls in a gesture that didn't start at minOffset.
                    consumed[0] = dx;
                    consumed[1] = dy;
                }
            }
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child,
                                           View target, float velocityX, float velocityY) {
            final ScrollContainerLayout layout = (ScrollContainerLayout) child;
            boolean handled = true;
            boolean consumed = false;

            // A pending pull always springs back, and the fling is reported handled. When locked,
            // positive velocityY collapses to minOffset over 300 ms and any other velocity expands
            // to maxOffset. Without a lock the child gets the fling.
            if (pagerScroll > minPagerScroll) {
                animateWithListener(container, pagerScroll, minPagerScroll, updateListener);
            } else if (childScrolling) {
                if (velocityY > 0) {
                    if (currentOffset > minOffset) {
                        animateOffset(layout, 300, currentOffset, minOffset);
                        consumed = true;
                    }
                } else {
                    if (currentOffset < maxOffset) {
                        animateOffset(layout, 300, currentOffset, maxOffset);
                        consumed = true;
                    }
                }
                // True only when an animation was started; it stays false when the offset is
                // already at the target bound.
                flinging = consumed;
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                          View target) {
            ScrollContainerLayout layout = (ScrollContainerLayout) child;
            if (pagerScroll > minPagerScroll) {
                animateWithListener(container, pagerScroll, minPagerScroll, updateListener);
            } else if (!flinging) {
                // Suppose minOffset is -240, so both snap distances are 120. Starting from 0 and
                // released at -100, the gap of 100 is within 120 and the offset returns to 0;
                // released at -130, it collapses to -240. A gesture starting elsewhere expands
                // only when released more than 120 above minOffset.
                if (startOffset == maxOffset) {
                    if (maxOffset - currentOffset <= upSnapDistance) {
                        animateOffset(layout, 200, currentOffset, maxOffset);
                    } else {
                        animateOffset(layout, 200, currentOffset, minOffset);
                    }
                } else {
                    if (currentOffset - minOffset > downSnapDistance) {
                        animateOffset(layout, 200, currentOffset, maxOffset);
                    } else {
                        animateOffset(layout, 200, currentOffset, minOffset);
                    }
                }
            }
            // Releases the lock if held, so ContentViewPager can intercept swipes again.
            updateLockState(layout, false);
            // Unless the offset read now equals maxOffset, descendants get a deep-scan call with
            // lock false.
            if (getTopAndBottomOffset() != maxOffset) {
                notifyLockChanged(layout, true);
            }
            flinging = false;
        }

        private void initValues() {
            Resources res = AppContextHolder.getAppContext().getResources();
            // 一屏页的container高度减去searchbar上边距，再减去searchbar的高度
            float searchBarTopMargin = res.getDimension(R.dimen.searchbar_margin_top);
            float searchBarHeight = res.getDimension(R.dimen.searchbar_height);
            float sqAndSbHeight = res.getDimension(R.dimen.square_and_search_container_height);
            // minOffset is minus the same height onMeasure adds, so the travel range matches the
            // extra height; maxOffset 0 is the laid-out position.
            minOffset = (int) -(sqAndSbHeight - searchBarTopMargin - searchBarHeight);
            maxOffset = 0;
            upSnapRatio = 0.5f;
            downSnapRatio = 0.5f;
            // With minOffset -240, both distances are (0 - (-240)) * 0.5 = 120.
            downSnapDistance = (int) ((maxOffset - minOffset) * downSnapRatio);
            upSnapDistance = (int) ((maxOffset - minOffset) * upSnapRatio);
        }

    }
}
