package com.baidu.browser.util.mime;

import android.text.TextUtils;

/**
 * Helpers for naming downloaded files.
 */
public final class MimeTypeHelper {

    /**
     * Base name (no extension) for a file whose name could not be worked out: the given name with
     * characters that are not allowed in file names replaced, or "download" when nothing is left.
     */
    public static String getFallbackName(String name) {
        String base = name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return TextUtils.isEmpty(base) ? "download" : base;
    }
}
