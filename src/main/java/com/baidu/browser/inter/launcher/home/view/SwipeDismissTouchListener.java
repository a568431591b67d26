/*
 * Lets a view be swiped up or down to dismiss it. A press starts tracking only if the callback's
 * canStartSwipe allows it; moves past the touch slop take over the gesture, translating and fading
 * the view; release either dismisses or springs back. A dismissal slides the view one height off
 * while fading it, then shrinks its width to 1 through DismissUpdateListener and
 * DismissEndListener, which read the view and callback fields; the end listener reports
 * onSwipeDismissed and restores the view. Any up or cancel with tracking active resets the touch
 * state.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Touch listener impl for the swipe-to-dismiss gesture.
 */
public final class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of the view for which it was created.
     */
    public interface DismissCallback {
        /**
         * 是否可以滑动.
         *
         * @return canStartSwipe
         */
        boolean canStartSwipe();

        /**
         * 滑动移除完成后回调.
         */
        void onSwipeDismissed();
    }

    // cached ViewConfiguration and system-wide constant values
    private int    minFlingVelocity;               // 滑动的最小的速度限制
    private int    maxFlingVelocity;               // 滑动的最大速度限制
    private long   animDuration; // 动画时长

    private int    viewHeight              = 1;    // 1 and not 0 to prevent dividing by zero
    /**
     * Signed touch slop for the current swipe, subtracted from the drag so the view starts moving
     * from 0 once the slop is crossed.
     */
    private int    slopOffset;
    /**
     * Last vertical drag distance; onTouch shifts each incoming event by it to undo the view's own
     * translation.
     */
    private float  dragOffset;
    private int    touchSlop;

    // transient properties
    private float              downY;
    /**
     * True once a move has exceeded touchSlop in this gesture; release dismisses or springs back
     * only when it is set.
     */
    private boolean            swiping;
    /**
     * Non-null only between a down that canStartSwipe accepted and the following up or cancel;
     * while null, moves and releases are ignored.
     */
    private VelocityTracker    velocityTracker;
    private Object             tag;
    /**
     * Package-private so DismissEndListener and DismissUpdateListener can reach the view and the
     * callback.
     */
    View view;
    // callback
    DismissCallback callback;

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view     The view to make dismissable.
     * @param callback The callback to trigger when the view has been dismissed.
     */
    public SwipeDismissTouchListener(final View view, final DismissCallback callback) {
        this.view = view;
        this.tag = null;
        this.callback = callback;
        // Slop and fling limits are scaled for the view's display density.
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // offset because the view is translated during swipe
        event.offsetLocation(0, dragOffset);

        // Height is read lazily because it is 0 before layout; while it stays below 2 it is read
        // again on each event.
        if (viewHeight < 2) {
            viewHeight = this.view.getHeight();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // record down coordinates, and create a fresh ve locity tracker
                downY = event.getRawY();
                // Returning false on down lets the view's own touch handling still see the press;
                // the tracker exists only if swiping is allowed now.
                if (callback.canStartSwipe()) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // 1000 gives velocity in pixels per second, the same unit as the scaled fling
                    // limits.
                    velocityTracker.computeCurrentVelocity(1000); // in pixels per second

                    float deltaY = event.getRawY() - downY;
                    float velocityY = velocityTracker.getYVelocity();
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                    boolean dismiss = false;
                    boolean dismissDown = false; // 判断向上移动还是向下移动
                    // 先判断滑动的距离是否大于viewHeight的一半; 如果没有大于这个距离，那么看滑动的速度是否在设定范围内
                    if ((Math.abs(deltaY) > viewHeight / 2) && swiping) {
                        dismiss = true;
                        dismissDown = deltaY > 0; // 判断是向上还是向下滑走
                    } else if (minFlingVelocity <= absVelocityY && absVelocityY <= maxFlingVelocity && swiping) {
                        // dismiss only if flinging in the same direction as dragging
                        dismiss = (velocityY < 0) == (deltaY < 0); // 判断你是否有朝一个方向移动
                        dismissDown = velocityTracker.getYVelocity() > 0;
                    } else {
                        dismissDown = false;
                    }
                    if (dismiss) {
                        // 按滑动的方向移出
                        this.view.animate()
                                .translationY(dismissDown ? viewHeight : -viewHeight)  // 如果是向下移动则viewHeight为正，同理向上移动则为负
                                .alpha(0)          // 透明度为空
                                .setDuration(animDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        // 移出动画结束后
                                        final ViewGroup.LayoutParams lp = SwipeDismissTouchListener.this.view.getLayoutParams();
                                        // Width captured at the end of the slide so
                                        // DismissEndListener can put it back.
                                        final int originalWidth = SwipeDismissTouchListener.this.view.getWidth();
                                        // 通过数值动画来缩小View的宽度
                                        ValueAnimator animator = ValueAnimator.ofInt(originalWidth, 1).setDuration(animDuration);
                                        animator.addListener(new DismissEndListener(SwipeDismissTouchListener.this,
                                                lp,
                                                originalWidth));
                                        animator.addUpdateListener(new DismissUpdateListener(SwipeDismissTouchListener.this, lp));
                                        animator.start();
                                    }
                                });
                    } else {
                        // cancel 取消移动，恢复原位
                        if (swiping) {
                            this.view.animate()
                                    .translationY(0)
                                    .alpha(1)
                                    .setDuration(animDuration)
                                    .setListener(null);
                        }
                    }
                    // Cleared here so the next down starts from zero offset; recycle returns the
                    // tracker to the system pool.
                    downY = 0;
                    dragOffset = 0;
                    swiping = false;
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    // With tracking active, a cancel springs the view back even if no swipe began.
                    this.view.animate()
                            .translationY(0)  // 恢复位置
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                    downY = 0;
                    dragOffset = 0;
                    swiping = false;
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaY = event.getRawY() - downY;
                if (Math.abs(deltaY) > touchSlop) {
                    swiping = true;
                    // 如果向下移动，那么slopOffset = touchSlop
                    slopOffset = deltaY > 0 ? touchSlop : -touchSlop;
                    // 禁止父容器拦截后续的触摸事件
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // 取消 view 自身的触摸处理
                    MotionEvent cancelEvent = MotionEvent.obtainNoHistory(event);
                    // A copy of this move turned into ACTION_CANCEL makes the view drop its own
                    // press handling, so a pending click does not fire on release.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    dragOffset = deltaY;
                    // Translation lags the finger by the slop; with a slop of 16, a 50 px downward
                    // drag gives a 34 px translation.
                    this.view.setTranslationY(deltaY - slopOffset);
                    // Alpha falls linearly and reaches 0 at half the height; with a height of 400,
                    // a 100 px drag gives 0.5 and 200 px or more gives 0.
                    this.view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaY) / viewHeight)));
                    // consume here because it's a move
                    return true;
                }

                break;
            }
            default: // 其他情况下不消费触摸事件
                break;
        }

        // Events not consumed above go on to the view's own handling.
        return false;
    }


}
