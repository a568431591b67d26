/*
 * Animated three-dot loading indicator. An infinite one-second animator drives progress from 0 to
 * 1, each frame triggers a redraw, and onDraw turns progress into a size and colour for each dot.
 * The three dots follow the same wave, each shifted by a further 0.15 of a cycle, so they swell
 * one after another from left to right. XML attributes pick the size type, the shape (1 draws
 * bars, anything else circles), the colours and whether it starts on its own; the animator is
 * created only outside the layout editor.
 */
package com.baidu.browser.inter.widget.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;

/**
 *  animation view for pull to refresh
 */
public class DotDotDotProgressView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final int[] DOT_SIZES = new int[] {14, 10, 18};
    /**
     * These are read from the application context when the class loads, so AppContextHolder must
     * already hold a context by then.
     */
    public static final int DOT_COLOR = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.list_loading_animation_dot_color);
    public static final int DOT_HIGHLIGHT_COLOR = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.list_loading_animation_dot_highlight_color);

    private float progress;
    private int dotColor = DOT_COLOR;
    private int dotHighlightColor = DOT_HIGHLIGHT_COLOR;
    private ObjectAnimator animator;
    private int dotSize = DOT_SIZES[0];
    /**
     * Spacing is a quarter of the dot size by integer division, so 14 gives 3.
     */
    private int dotSpacing = this.dotSize / 4;
    private int dotShape = 0;
    private Paint paint = new Paint();

    public DotDotDotProgressView(Context context,
                                 AttributeSet attrs) {

        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.DotDotDotProgressView);

        final int type = array.getInt(R.styleable.DotDotDotProgressView_dotType, 0);
        final int shape = array.getInt(R.styleable.DotDotDotProgressView_dotShape, 0);
        final int color = array.getColor(R.styleable.DotDotDotProgressView_dotColor, DOT_COLOR);
        final int hiColor = array.getColor(R.styleable.DotDotDotProgressView_dotHighlightColor,
                DOT_HIGHLIGHT_COLOR);
        final boolean autoStart = array.getBoolean(R.styleable.DotDotDotProgressView_dotAutoStart, true);
        array.recycle();

        setDotShape(shape);
        setDotColor(color);
        setDotHighlightColor(hiColor);
        // The type indexes DOT_SIZES, so any value other than 0, 1 or 2 throws.
        setDotType(type);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(dotColor);

        if (!isInEditMode()) {
            // Each frame the animator writes the "progress" property through setProgress, and the
            // null interpolator makes the animation linear.
            animator = ObjectAnimator.ofFloat(this, "progress", 0, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(null);
            animator.addUpdateListener(this);

            // Halves the table values and converts them to pixels. For type 0, dotSize 14 becomes
            // 7 dp and spacing 3 becomes 1 dp, because of integer division.
            this.dotSize = DisplayUtils.dpToPx(context, this.dotSize / 2);
            this.dotSpacing = DisplayUtils.dpToPx(context, this.dotSpacing / 2);

            if(autoStart) animator.start();
        }
    }

    @SuppressWarnings("unused")
    private float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float progress1 = triangleWave(progress, 0f);
        final float progress2 = triangleWave(progress, 0.15f);
        final float progress3 = triangleWave(progress, 0.30f);
        final float size1 = easeCos(progress1) * dotSize;
        final float size2 = easeCos(progress2) * dotSize;
        final float size3 = easeCos(progress3) * dotSize;
        final int color1 = blendColor(progress1, dotColor, dotHighlightColor);
        final int color2 = blendColor(progress2, dotColor, dotHighlightColor);
        final int color3 = blendColor(progress3, dotColor, dotHighlightColor);
        // The outer dots sit at plus or minus explodeRadius from the centre, which is twice the
        // dot size plus the spacing. For example, dotSize 20 px and spacing 3 px place them 43 px
        // out.
        final int maxRadius = dotSize << 1;
        final int explodeRadius = maxRadius + this.dotSpacing;
        canvas.save();
        canvas.translate(getWidth()/2, getHeight()/2);
        // In the bar shape, each bar is 1.2 × dotSize wide and 3 × its eased size tall, with
        // centres 0.9 × explodeRadius apart.
        if(1 == dotShape){
            float halfWidth = dotSize * 0.6f;
            float spanValue = explodeRadius * 0.9f;
            canvas.drawRect(-halfWidth - spanValue, -size1 *1.5f, halfWidth - spanValue, size1*1.5f, paint);
            canvas.drawRect(-halfWidth , -size2 *1.5f, halfWidth , size2*1.5f, paint);
            canvas.drawRect(-halfWidth + spanValue, -size3 *1.5f, halfWidth + spanValue, size3*1.5f, paint);
        }else{
            paint.setColor(color1);
            canvas.drawCircle(-explodeRadius, 0, size1, paint);
            paint.setColor(color2);
            canvas.drawCircle(0, 0, size2, paint);
            paint.setColor(color3);
            canvas.drawCircle(explodeRadius, 0, size3, paint);
        }
        canvas.restore();
    }

    /**
     * A detached view pauses its animator, so the animation no longer holds it and its activity,
     * and resumes it when attached again.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) animator.resume();
    }

    @Override protected void onDetachedFromWindow() {
        if (animator != null) animator.pause();
        super.onDetachedFromWindow();
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Shifts the cycle position back by offset, wrapping around, then maps it to a rise and fall
     * in 0..1 that peaks halfway. For example, progress 0.1 with offset 0.15 becomes 0.95 and
     * returns 0.1, while progress 0.4 with offset 0 returns 0.8.
     */
    private static float triangleWave(float progress, float offset) {
        progress += (progress < offset ? 1f : 0f) - offset;
        if (progress < 0.5f) {
            progress *= 2f;
        } else {
            progress = (1f - progress) * 2;
        }

        return progress;
    }

    /**
     * Eases 0..1 into 0..1 along half a cosine: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, with slow
     * starts and ends.
     */
    private static float easeCos(final float progress) {
        return 0.5f + (float) (Math.cos((1f + progress) * Math.PI) / 2d);
    }

    /**
     * Interpolates each ARGB channel linearly from color1 at factor 0 to color2 at factor 1. Alpha
     * is read with an unsigned shift so it stays within 0..255. For example, a channel going from
     * 0 to 255 at factor 0.5 gives 0 + (int) 127.5 = 127.
     */
    private static int blendColor(final float factor, final int color1, final int color2) {
        final int c1a = color1 >>> 24,
                c1r = (color1 >> 16) & 0xFF,
                c1g = (color1 >> 8) & 0xFF,
                c1b = color1 & 0xFF;

        final int c2a = color2 >>> 24,
                c2r = (color2 >> 16) & 0xFF,
                c2g = (color2 >> 8) & 0xFF,
                c2b = color2 & 0xFF;

        return (c1a + (int) (factor * (c2a - c1a))) << 24| (c1r + (int) (factor * (c2r - c1r))) << 16
                | (c1g + (int) (factor * (c2g - c1g))) << 8 | (c1b + (int) (factor * (c2b - c1b)));
    }

    public final void start() {
        animator.start();
    }

    public final void stop() {
        animator.cancel();
    }

    public void setDotColor(@ColorInt int color) {
        this.dotColor = color;
    }

    public void setDotHighlightColor(@ColorInt int color) {
        this.dotHighlightColor = color;
    }

    /**
     * Sets size and spacing straight from the table, without the halving and dp conversion that
     * the constructor applies afterwards.
     */
    public void setDotType(int type) {
        dotSize = DOT_SIZES[type];
        dotSpacing = dotSize / 4;
    }

    public void setDotShape(int shape){
        this.dotShape = shape;
    }
}
