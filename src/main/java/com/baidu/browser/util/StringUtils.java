/*
 * Treats null and whitespace-only strings, such as "  ", as empty.
 */
package com.baidu.browser.util;

public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

}
