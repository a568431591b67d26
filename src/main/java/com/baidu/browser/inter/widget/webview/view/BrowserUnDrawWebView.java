/*
 * WebView that can drop a short burst of frames: after openUnDraw, the next three onDraw calls
 * return without drawing, and then normal drawing resumes.
 */
package com.baidu.browser.inter.widget.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.baidu.browser.inter.widget.webview.base.BrowserBaseWebView;

public class BrowserUnDrawWebView extends BrowserBaseWebView {

    private int skippedFrames = 0;
    private boolean skipDraw;

    public BrowserUnDrawWebView(final Context context) {
        super(context);
    }

    public BrowserUnDrawWebView(final Context context, final AttributeSet attrs) {
        super(context,attrs);
    }

    public BrowserUnDrawWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Trace after openUnDraw: calls 1 to 3 return early and leave the counter at 1, 2 and 3;
        // call 4 sees 3, resets both fields and draws.
        if (skipDraw && skippedFrames < 3) {
            skippedFrames ++;
            return;
        }
        if (skippedFrames >= 3) {
            skippedFrames = 0;
            skipDraw = false;
        }
        super.onDraw(canvas);
    }

    public void openUnDraw() {
        skipDraw = true;
    }
}
