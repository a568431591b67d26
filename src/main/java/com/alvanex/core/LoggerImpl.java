/*
 * Sends formatted log lines to the sink of a shared LogConfig under the logger's current tag. A
 * withLimit call makes a new logger around the same config object, so a sink set on that config
 * reaches this logger and every logger derived from it. forTag does not make a copy: it changes
 * the tag of this instance and returns the config. Each level method formats the message, then
 * calls the sink method of the same level.
 */
package com.alvanex.core;

/**
 * The shared logger: one config, and a tag with a level limit per withLimit call.
 */
final class LoggerImpl implements Logger {

    private final LogConfig config;

    private String tag;

    private int limitLevel;

    LoggerImpl() {
        // Starts with a fresh config and a null tag, which the sink receives until forTag sets
        // one.
        this(new LogConfig(), null, 0);
    }

    private LoggerImpl(LogConfig config, String tag, int limitLevel) {
        this.config = config;
        this.tag = tag;
        this.limitLevel = limitLevel;
    }

    @Override
    public Logger withLimit(String tag, int limitLevel) {
        // The config reference is shared, not copied; only the tag and limit belong to the new
        // logger.
        return new LoggerImpl(config, tag, limitLevel);
    }

    @Override
    public LogConfig getConfig() {
        return config;
    }

    @Override
    public LogConfig forTag(String tag) {
        // Later calls on this instance, from any caller holding it, log under the new tag.
        this.tag = tag;
        return config;
    }

    @Override
    public void debug(String msg, Object... args) {
        // The sink is read from the config on every call, so a sink swapped in later is used from
        // the next line on.
        config.getSink().debug(tag, format(msg, args));
    }

    @Override
    public void error(String msg, Object... args) {
        config.getSink().error(tag, format(msg, args));
    }

    @Override
    public void warn(String msg, Object... args) {
        config.getSink().warn(tag, format(msg, args));
    }

    @Override
    public void info(String msg, Object... args) {
        config.getSink().info(tag, format(msg, args));
    }

    @Override
    public void verbose(String msg, Object... args) {
        config.getSink().verbose(tag, format(msg, args));
    }

    @Override
    public void wtf(String msg, Object... args) {
        config.getSink().wtf(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // String.format runs only when arguments are given, so "100%" passes through as is, while
        // ("%d%%", 5) gives "5%".
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
