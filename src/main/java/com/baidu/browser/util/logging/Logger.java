package com.baidu.browser.util.logging;

import android.util.Log;

import com.alvanex.core.AndroidLogger;
import com.alvanex.core.LogFlags;
import com.alvanex.core.LogManager;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * control log flow.
 * 
 */
public final class Logger {
    /**
     * When enabled is false, minLevel is Log.ASSERT (7), so every check below (DEBUG 3 up to ERROR
     * 6 must be greater than minLevel) fails and nothing is logged.
     */
    private static final boolean enabled;
    private static final int minLevel;

    static {
        enabled = AppContextHolder.isFeatureEnabled();
        if (enabled) {
            // With 0 every level from VERBOSE (2) upward passes the strict greater-than checks.
            minLevel = 0;
        } else {
            minLevel = Log.ASSERT;
        }
    }

    static {
        LogManager.forTag("bb_new")
                .resetLevel().setFlags(LogFlags.FULL)
                .resetMode().setSink(new AndroidLogger());
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * 
     * @param msg debug message
     */
    public static void debug(Object msg) {
        // The strict greater-than means a level equal to minLevel is dropped.
        if (Log.DEBUG > minLevel) {
            // A null message is logged as the literal text "obj == null" instead of throwing.
            print("bb_new", msg != null ? msg.toString() : "obj == null", Log.DEBUG);
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * 
     * @param msg debug message
     */
    public static void debug(String tag, Object msg) {
        if (Log.DEBUG > minLevel) {
            print(tag, msg != null ? msg.toString() : "obj == null", Log.DEBUG);
        }
    }

    /**
     * Send a INFO log message.
     * 
     * @param msg info message
     */
    public static void info(Object msg) {
        if (Log.INFO > minLevel) {
            print("bb_new", msg != null ? msg.toString() : "obj == null", Log.INFO);
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     */
    public static void info(String tag, Object msg) {
        if (Log.INFO > minLevel) {
            print(tag, msg != null ? msg.toString() : "obj == null", Log.INFO);
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, Object msg) {
        if (Log.WARN > minLevel) {
            print(tag, msg != null ? msg.toString() : "obj == null", Log.WARN);
        }
    }

    /**
     * Send a ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void error(Object msg) {
        if (Log.ERROR > minLevel) {
            print("bb_new", msg != null ? msg.toString() : "obj == null", Log.ERROR);
        }
    }

    /**
     * Send a ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void error(String tag, Object msg) {
        if (Log.ERROR > minLevel) {
            print(tag, msg != null ? msg.toString() : "obj == null", Log.ERROR);
        }
    }


    /**
     * Prints the stack trace of a Throwable.
     * @param throwable An exception to log
     */
    public static void logException(Throwable throwable) {
        // Stack traces follow the same gate as ERROR, so they are suppressed whenever logging is
        // disabled.
        if (Log.ERROR > minLevel) {
            throwable.printStackTrace();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void print(String tag, String message, int level) {
        // Each level calls a different method on the logger for the tag; a level outside VERBOSE
        // to ASSERT is silently dropped.
        switch (level) {
            case Log.VERBOSE:
                LogManager.getLogger(tag).verbose(message);
                break;
            case Log.DEBUG:
                LogManager.getLogger(tag).debug(message);
                break;
            case Log.INFO:
                LogManager.getLogger(tag).info(message);
                break;
            case Log.WARN:
                LogManager.getLogger(tag).warn(message);
                break;
            case Log.ERROR:
                LogManager.getLogger(tag).error(message);
                break;
            case Log.ASSERT:
                LogManager.getLogger(tag).wtf(message);
                break;
            default:
                break;
        }

    }
}
