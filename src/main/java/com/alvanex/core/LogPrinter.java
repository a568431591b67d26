package com.alvanex.core;

/**
 * Where formatted log lines end up; LogConfig holds one as its sink.
 */
public interface LogPrinter {

    void debug(String tag, String msg);

    void error(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void wtf(String tag, String msg);
}
