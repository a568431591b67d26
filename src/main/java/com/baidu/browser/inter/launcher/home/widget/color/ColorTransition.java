/*
 * Blends two ARGB colors channel by channel. The constructor splits both colors into alpha, red,
 * green and blue and stores each channel's signed difference, and interpolate adds ratio times
 * that difference to the start channel.
 */
package com.baidu.browser.inter.launcher.home.widget.color;

import android.graphics.Color;

public final class ColorTransition {

    private int startAlpha;
    private int startBlue;
    private int startColor;
    private int startGreen;
    private int startRed;
    private int endAlpha;
    private int endBlue;
    private int endColor;
    private int endGreen;
    private int endRed;
    private int deltaAlpha;
    private int deltaBlue;
    private int deltaGreen;
    private int deltaRed;

    public ColorTransition(int startColor, int endColor) {
        this.startColor = startColor;
        this.startAlpha = Color.alpha(this.startColor);
        this.startRed = Color.red(this.startColor);
        this.startGreen = Color.green(this.startColor);
        this.startBlue = Color.blue(this.startColor);

        this.endColor = endColor;
        this.endAlpha = Color.alpha(this.endColor);
        this.endRed = Color.red(this.endColor);
        this.endGreen = Color.green(this.endColor);
        this.endBlue = Color.blue(this.endColor);

        // Deltas can be negative, so a fade from a brighter channel to a darker one subtracts. For
        // example, red 255 to red 55 gives -200.
        this.deltaAlpha = this.endAlpha - this.startAlpha;
        this.deltaRed = this.endRed - this.startRed;
        this.deltaGreen = this.endGreen - this.startGreen;
        this.deltaBlue = this.endBlue - this.startBlue;
    }

    /**
     * Ratio 0 gives the start color and ratio 1 gives the end color. With start red 0 and end red
     * 200, ratio 0.25 gives 0 + 0.25 * 200 = 50. The int cast truncates each channel toward zero.
     */
    public final int interpolate(float ratio) {
        return Color.argb((int) (this.startAlpha + ratio * this.deltaAlpha),
                (int) (this.startRed + ratio * this.deltaRed),
                (int) (this.startGreen + ratio * this.deltaGreen),
                (int) (this.startBlue + ratio * this.deltaBlue));
    }
}
