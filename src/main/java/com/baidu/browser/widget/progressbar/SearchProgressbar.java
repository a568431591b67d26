package com.baidu.browser.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.browser.inter.R;

/**
 * Thin page-load progress bar under the search bar. It fills from the left as the page loads and
 * hides itself when loading finishes.
 */
public class SearchProgressbar extends View {

    /**
     * Shown as soon as loading starts, before the engine reports any progress.
     */
    private static final int START_PROGRESS = 5;

    private final Paint paint = new Paint();
    private int progress;

    public SearchProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.search_progress_color));
    }

    /**
     * Shows the bar with a small initial fill.
     */
    public void start() {
        setVisibility(VISIBLE);
        setProgress(Math.max(progress, START_PROGRESS));
    }

    /**
     * Empties the bar; its visibility is left as it is.
     */
    public void reset() {
        setProgress(0);
    }

    /**
     * Sets the progress (0-100), showing the bar if it is hidden. 100 finishes the load.
     */
    public void setProgressAndShowIfNecessary(int newProgress) {
        if (newProgress >= 100) {
            finish(true);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        setProgress(newProgress);
    }

    /**
     * Ends the load and hides the bar: with smooth, it is filled and then fades out; otherwise it
     * goes at once.
     */
    public void finish(boolean smooth) {
        if (smooth && getVisibility() == VISIBLE) {
            setProgress(100);
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    setAlpha(1f);
                    setProgress(0);
                }
            });
        } else {
            animate().cancel();
            setAlpha(1f);
            setVisibility(GONE);
            setProgress(0);
        }
    }

    private void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
