/*
 * Holds a header container, added first in the constructor, and one content child, found as the
 * first other child. A pull offset drives layout: the header's bottom sits at the offset, and the
 * content moves down by it when targetScrollWithLayout is true. Touch runs through
 * onInterceptTouchEvent, which takes the gesture once the content is at its top and the finger
 * moves down past the touch slop, then onTouchEvent, which turns finger distance into the offset.
 * Letting go past the header height sets refreshing, holds the header open and calls onRefresh;
 * otherwise the offset animates back to 0 and the header is hidden. While refreshing all touches
 * are ignored until setRefreshing(false).
 */
package com.baidu.browser.inter.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-down-to-refresh layout around a single scrolling child. Pulling the child down while it is
 * at its top reveals the header above it; releasing past the header's height refreshes.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The content moves by half the finger's distance.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Used only while the header has no measured height yet.
     */
    private static final int DEFAULT_HEADER_HEIGHT_DP = 56;
    private static final int ANIMATE_TO_START_DURATION = 200;

    private final FrameLayout headerContainer;
    private final int touchSlop;
    private final int defaultHeaderHeight;

    /**
     * Cached on first lookup and never looked up again.
     */
    private View target;
    private OnPullRefreshListener listener;
    private boolean targetScrollWithLayout = true;
    private boolean refreshing = false;

    private float initialDownY;
    private boolean beingDragged;
    /**
     * Distance the header is pulled down, in pixels.
     */
    private int offset;
    /**
     * The last state reported through onPullEnable, null before the first report of a pull.
     */
    private Boolean pullEnabled;
    private ValueAnimator offsetAnimator;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        headerContainer = new FrameLayout(context);
        // Hidden until a pull or setRefreshing(true) shows it; the closing animation hides it
        // again on reaching 0.
        headerContainer.setVisibility(GONE);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        if (header != null) {
            headerContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeaderViewBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /**
     * With true the content moves down with the header; with false the header slides over it.
     */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        this.targetScrollWithLayout = scrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * true holds the header open at its height (without calling onRefresh); false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            headerContainer.setVisibility(VISIBLE);
            // Before the first measure the target falls back to the default height.
            animateOffsetTo(getHeaderHeight());
        } else {
            // The flag is cleared at once, so touches are accepted again while the header is still
            // closing.
            animateOffsetTo(0);
        }
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerContainer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private int getHeaderHeight() {
        int height = headerContainer.getMeasuredHeight();
        // At density 3 the fallback is 168px.
        return height > 0 ? height : defaultHeaderHeight;
    }

    private boolean canChildScrollUp() {
        View child = getTarget();
        // Direction -1 asks whether the child can scroll toward its top; if so the gesture is the
        // child's, not a pull.
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are taken whatever their mode, and the content gets exactly that size
        // minus padding.
        setMeasuredDimension(width, height);
        View child = getTarget();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // UNSPECIFIED height lets the header take its natural height at full width.
        headerContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int headerHeight = headerContainer.getMeasuredHeight();
        // At offset 0 the header lies fully above the top edge; a 168px header at offset 100 spans
        // -68 to 100. Padding is not applied to it.
        headerContainer.layout(0, offset - headerHeight, width, offset);
        View child = getTarget();
        if (child != null) {
            int top = getPaddingTop() + (targetScrollWithLayout ? offset : 0);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout, a running refresh or content that can still scroll up leaves the
        // gesture to the child.
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; upward moves never start a pull
                // here.
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // True takes the rest of the gesture; onTouchEvent then gets the moves, measured from the
        // down point recorded here.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                // Claiming the down event keeps the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A 300px finger move gives a 150px pull.
                float pulled = (ev.getY() - initialDownY) * DRAG_RATE;
                // pulled * 2 is the raw finger distance, so the same slop applies as when
                // intercepting; an intercepted gesture arrives already dragging.
                if (!beingDragged && pulled * 2 > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    headerContainer.setVisibility(VISIBLE);
                    // Upward movement clamps to 0; there is no upper limit on the offset.
                    setOffset(Math.max(0, (int) pulled));
                    boolean enable = offset >= getHeaderHeight();
                    // Only changes are reported, plus the first state of each pull, since
                    // pullEnabled starts out null.
                    if (pullEnabled == null || pullEnabled != enable) {
                        pullEnabled = enable;
                        if (listener != null) {
                            listener.onPullEnable(enable);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The release is judged on the offset reached, not on pullEnabled, which is reset
                // so the next pull reports afresh.
                boolean release = beingDragged && offset >= getHeaderHeight();
                beingDragged = false;
                pullEnabled = null;
                if (release) {
                    refreshing = true;
                    animateOffsetTo(getHeaderHeight());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                return false;
            }
            default:
                return true;
        }
    }

    private void setOffset(int value) {
        if (offset != value) {
            offset = value;
            requestLayout();
        }
    }

    private void animateOffsetTo(final int to) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Each animation runs from the current offset over a fixed 200 ms, whatever the distance;
        // cancelling the previous one first keeps two animations from setting the offset at once.
        offsetAnimator = ValueAnimator.ofInt(offset, to);
        offsetAnimator.setDuration(ANIMATE_TO_START_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
                // The header is hidden only when a closing animation reaches 0, not when an
                // opening one passes through it.
                if (to == 0 && offset == 0) {
                    headerContainer.setVisibility(GONE);
                }
            }
        });
        offsetAnimator.start();
    }

    /**
     * Pull callbacks. onPullEnable reports, as the pull goes on, whether letting go now would
     * refresh; onRefresh comes when the pull is released past the header.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullEnable(boolean enable);
    }
}
