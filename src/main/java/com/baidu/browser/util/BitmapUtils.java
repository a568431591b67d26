/*
 * Wraps a Bitmap in a BitmapDrawable so it can be used where a Drawable is expected; a null bitmap
 * gives null.
 */
package com.baidu.browser.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap 和 Drawable 之间的转换
 */
public final class BitmapUtils {

    /**
     * 把Bitmap转Drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }
}
