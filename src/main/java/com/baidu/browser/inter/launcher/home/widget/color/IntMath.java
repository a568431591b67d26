/*
 * Restricts an int to the inclusive range min to max, returning the bound it crosses.
 */
package com.baidu.browser.inter.launcher.home.widget.color;

public final class IntMath {
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
