/*
 * Tagged logger contract: derive a limited logger, reach its LogConfig, and log at six severities,
 * each taking a message plus varargs arguments.
 */
package com.alvanex.core;

public interface Logger {

    Logger withLimit(String tag, int limitLevel);

    LogConfig getConfig();

    LogConfig forTag(String tag);

    void debug(String msg, Object... args);

    void error(String msg, Object... args);

    void warn(String msg, Object... args);

    void info(String msg, Object... args);

    void verbose(String msg, Object... args);

    void wtf(String msg, Object... args);
}
