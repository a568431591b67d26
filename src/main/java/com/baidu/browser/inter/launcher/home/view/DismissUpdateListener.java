/*
 * Drives the width-shrinking step of a swipe dismissal: on each animator frame it writes the
 * animated integer width into the shared layout params and reapplies them to the touch listener's
 * view.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SwipeDismissTouchListener touchListener;

    final ViewGroup.LayoutParams params;

    DismissUpdateListener(final SwipeDismissTouchListener touchListener, final ViewGroup.LayoutParams params) {
        this.touchListener = touchListener;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        params.width = (Integer) animation.getAnimatedValue();
        touchListener.view.setLayoutParams(params);
    }
}
