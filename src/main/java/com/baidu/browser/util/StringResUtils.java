/*
 * Looks up string resources through a Resources object captured once at class load, so the
 * application context must be set before first use.
 */
package com.baidu.browser.util;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.baidu.browser.util.app.AppContextHolder;

public final class StringResUtils {

    private static Resources resources;

    static {
        resources = AppContextHolder.getAppContext().getResources();
    }

    public static String getString(@StringRes int id) {
        return resources.getString(id);
    }

}
