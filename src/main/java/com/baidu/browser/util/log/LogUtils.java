package com.baidu.browser.util.log;

import com.baidu.browser.util.logging.Logger;

/**
 * The log calls of {@link Logger} under the name that the domain and analytics code use.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void error(Object msg) {
        Logger.error(msg);
    }

    public static void logException(Throwable throwable) {
        Logger.logException(throwable);
    }
}
