/*
 * Null-tolerant collection helpers: a null collection counts as empty and has size 0, so callers
 * need no separate null check.
 */
package com.baidu.browser.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

}
