/*
 * Holds the logging settings (level, enabled flag, mode, flags and output sink) behind chainable
 * setters that return this. getSink never returns null: when no sink was set, it creates an
 * AndroidLogger on first use.
 */
package com.alvanex.core;

public final class LogConfig {

    private int level = 2;

    private boolean enabled = true;

    private int mode = 0;

    private int flags = LogFlags.DEFAULT;

    private LogPrinter sink;

    public final LogConfig resetLevel() {
        this.level = 2;
        return this;
    }

    public final LogConfig setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public final LogConfig resetMode() {
        // Starts at 0 from the field initializer and becomes 2 only after this call.
        this.mode = 2;
        return this;
    }

    public final LogConfig setSink(LogPrinter sink) {
        this.sink = sink;
        return this;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getFlags() {
        return flags;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * The logger created here is stored, so later calls return the same instance until setSink
     * replaces it.
     */
    public final LogPrinter getSink() {
        if (null == sink) {
            sink = new AndroidLogger();
        }
        return sink;
    }
}
