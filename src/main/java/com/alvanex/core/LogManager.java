/*
 * Static entry point over one shared LoggerImpl. getLogger passes the shared config's level as the
 * limit.
 */
package com.alvanex.core;

public final class LogManager {

    private static Logger logger = new LoggerImpl();

    private LogManager() {
    }

    public static LogConfig forTag(String tag) {
        return logger.forTag(tag);
    }

    public static Logger getLogger(String tag) {
        return logger.withLimit(tag, logger.getConfig().getLevel());
    }
}
