/*
 * Fades a view's background colour when a ScrollContainerLayout reaches or leaves its lowest
 * offset. onScrolled watches for the offset landing on minOffset or moving off it, and then asks a
 * lazily created Handler to run a 20-step fade. The Handler posts a frame every 10 ms; each frame
 * interpolates through the ColorTransition held by the outer class and sets the result on the
 * target view. Starting a new fade cancels any frames still queued.
 */
package com.baidu.browser.inter.launcher.home.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.browser.inter.launcher.home.widget.color.ColorTransition;

/**
 * 颜色渐变滚动监听
 */
public final class ColorFadeScrollListener implements ScrollContainerLayout.ScrollListener {

    private View targetView;
    /**
     * Colour for the state away from minOffset; nothing in this class reassigns its initial value.
     */
    private int pendingColor = -1;
    private int backgroundColor;
    private ColorTransition colorEvaluator;

    private ColorFadeHandler fadeHandler;

    public ColorFadeScrollListener(View view, int endColor) {
        backgroundColor = endColor;
        targetView = view;
    }

    @Override
    public void onScrolled(int oldOffset, int newOffset, int minOffset, int maxOffset, int scroll) {
        if (scroll != Integer.MIN_VALUE) {
            // Arriving at minOffset from above fades toward backgroundColor, and leaving minOffset
            // runs the same fade in reverse. Moves that stay away from minOffset, or stay on it,
            // start nothing.
            if (oldOffset > minOffset && newOffset == minOffset) {
                if (fadeHandler == null) {
                    // Handler() with no arguments binds to the looper of the thread that makes
                    // this first call.
                    fadeHandler = new ColorFadeHandler();
                }
                fadeHandler.startFade(pendingColor, backgroundColor);
            } else if (oldOffset == minOffset && newOffset > minOffset) {
                if (fadeHandler == null) {
                    fadeHandler = new ColorFadeHandler();
                }
                fadeHandler.startFade(backgroundColor, pendingColor);
            }
        }
    }

    final class ColorFadeHandler extends Handler {

        private static final int MSG_FRAME = 100;
        private static final int MSG_END = 101;
        private static final int FADE_FRAMES = 20;
        private static final int FRAME_DELAY = 10;
        private int frame = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAME:
                    // frame runs from 1 to 20, so the fraction goes 0.05, 0.10 and so on up to
                    // 1.0, and the last frame paints endColor exactly. The message after that
                    // posts MSG_END.
                    if (frame < FADE_FRAMES) {
                        frame++;
                        if (colorEvaluator != null) {
                            float fraction = (float) frame / (float) FADE_FRAMES;
                            int color = colorEvaluator.interpolate(fraction);
                            targetView.setBackgroundColor(color);
                            sendEmptyMessageDelayed(MSG_FRAME, FRAME_DELAY);
                        }
                    } else {
                        sendEmptyMessage(MSG_END);
                    }
                    break;
                case MSG_END:
                    // Clears any leftover frame messages so the fade stops on its final colour.
                    removeMessages(MSG_FRAME);
                    break;
            }
        }

        public void startFade(int startColor, int endColor) {
            // Queued frames and a pending end are dropped and the count restarts at 0, so a
            // reversed fade begins from its own start colour.
            removeMessages(MSG_FRAME);
            removeMessages(MSG_END);
            colorEvaluator = new ColorTransition(startColor, endColor);
            frame = 0;
            sendEmptyMessage(MSG_FRAME);
        }

    }
}
