/*
 * Finishes a swipe dismissal once the width-shrinking animator ends. It reports the dismissal
 * through the touch listener's callback, then restores the view's full opacity and zero vertical
 * offset so the view can be reused.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

final class DismissEndListener extends AnimatorListenerAdapter {

    final SwipeDismissTouchListener touchListener;

    final ViewGroup.LayoutParams params;

    final int width;

    DismissEndListener(final SwipeDismissTouchListener touchListener, final ViewGroup.LayoutParams params, final int width) {
        super();
        this.touchListener = touchListener;
        this.params = params;
        this.width = width;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        touchListener.callback.onSwipeDismissed();
        // 恢复原状
        touchListener.view.setAlpha(1f);
        touchListener.view.setTranslationY(0);
        // width is the value recorded before shrinking began, so the layout returns to its size
        // from before the swipe.
        params.width = width;
        touchListener.view.setLayoutParams(params);

    }

}
