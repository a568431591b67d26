/*
 * Hides the soft keyboard attached to the view's window. It returns false for a null context, a
 * null view or an inactive input method manager; otherwise it returns the result of the hide call.
 */
package com.baidu.browser.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static boolean hideKeyboard(Context context, View view) {
        boolean ret = false;
        if (context == null || view == null) {
            return ret;
        }

        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            ret = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return ret;
    }
}
