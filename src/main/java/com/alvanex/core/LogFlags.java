package com.alvanex.core;

/**
 * Flag values for LogConfig.setFlags.
 */
public final class LogFlags {

    public static final int DEFAULT = 0;

    public static final int FULL = 1;

    private LogFlags() {
    }
}
