package com.alvanex.core;

/**
 * LogManager holds a LoggerImpl through this type as its shared instance.
 */
public interface Logger {

    /**
     * Pairs a tag with a level limit.
     */
    Logger withLimit(String tag, int limitLevel);

    LogConfig getConfig();

    LogConfig forTag(String tag);

    void debug(String msg, Object... format);

    void error(String msg, Object... format);

    void warn(String msg, Object... format);

    void info(String msg, Object... format);

    void verbose(String msg, Object... format);

    void wtf(String msg, Object... format);
}
