/*
 * Holds process-wide static values that setters store and getters return unchanged: the
 * application context and two flags, one for a feature and one for debug mode.
 */
package com.baidu.browser.util.app;

import android.content.Context;

/**
 * Global holder for sharing the application context.
 */
public final class AppContextHolder {
    /**
     * Stays null until setAppContext runs. The settings singletons read it when they build their
     * instances.
     */
    private static Context appContext;

    private static boolean featureEnabled;
    private static boolean debugMode;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
