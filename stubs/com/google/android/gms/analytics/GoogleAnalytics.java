/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (the
 * play-services-analytics library is not served). It holds one Logger and hands out Trackers that
 * log their hits locally instead of sending them to Google.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * The configuration resource is only recorded; its name tags the tracker's log lines.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId), logger);
    }
}
