/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker. Hits are not sent
 * anywhere: each one is stamped with the current screen and written to android.util.Log when the
 * logger is at VERBOSE.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String name;
    private final Logger logger;
    private final Map<String, String> fields = new HashMap<>();
    private long sessionTimeout = 1800;
    private long lastHitTime;
    private int sessionCount;

    Tracker(String name, Logger logger) {
        this.name = name;
        this.logger = logger;
    }

    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        long now = System.currentTimeMillis();
        // A hit after more than the timeout of silence starts a new session.
        if (sessionCount == 0 || now - lastHitTime > sessionTimeout * 1000) {
            sessionCount++;
        }
        lastHitTime = now;
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hit.put("&_s", String.valueOf(sessionCount));
        if (logger.getLogLevel() <= Logger.LogLevel.VERBOSE) {
            Log.v("GAv4", name + " hit " + hit);
        }
    }
}
