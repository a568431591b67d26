/*
 * Forwards each of the six severity calls of LogPrinter to the matching android.util.Log method,
 * passing the tag and message through unchanged.
 */
package com.alvanex.core;

import android.util.Log;

public final class AndroidLogger implements LogPrinter {

    @Override
    public final void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public final void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public final void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public final void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public final void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Log.wtf reports a condition that should never happen, above the error level.
     */
    @Override
    public final void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
