package com.baidu.browser.util.permission;

/**
 * The outcome of one permission name, as reported to a {@link PermissionCallback}.
 */
public final class PermissionResult {

    public static final int GRANTED = 0;

    public static final int DENIED = 1;

    public static final int NOT_FOUND = 2;

    private PermissionResult() {
    }
}
