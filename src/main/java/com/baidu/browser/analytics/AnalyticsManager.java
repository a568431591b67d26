/*
 * Lazily created singleton around one Google Analytics Tracker, used for screen views and events.
 * Tracking is off whenever the app runs in debug mode, and every public method then returns early.
 * Otherwise init must run first, because trackScreen and trackEvent send through the tracker that
 * init creates.
 */
package com.baidu.browser.analytics;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.browser.util.R;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.log.LogUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;

public class AnalyticsManager{

    /**
     * Volatile so a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile AnalyticsManager instance;

    private Tracker tracker;

    private AnalyticsManager(){
    }

    public final void init(){
        if (!isEnabled()) {
            return;
        }
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(AppContextHolder.getAppContext());
        // A feature flag picks the SDK logger's verbosity: VERBOSE when set, ERROR otherwise.
        if(AppContextHolder.isFeatureEnabled()){
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        }else{
            analytics.getLogger().setLogLevel(Logger.LogLevel.ERROR);
        }

        // Created once, so calling init again only updates the SDK log level. The timeout is in
        // seconds: 1800 s is 30 minutes.
        if(tracker == null){
            tracker = analytics.newTracker(R.xml.analytics);
            tracker.setSessionTimeout(1800);
        }
    }

    private static boolean isEnabled() {
        return !AppContextHolder.isDebugMode();
    }

    public static AnalyticsManager getInstance(){
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null){
            synchronized (AnalyticsManager.class){
                if (instance == null){
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public final void trackScreen(@NonNull String screenName){
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        if (!isEnabled()) {
            return;
        }
        // The name stays set on the tracker, so it also applies to later hits until changed.
        tracker.setScreenName(screenName);
        tracker.send(builder.build());
        LogUtils.debug("GoogleAnalyticsManager", "Screen view sent. Screen name [" + screenName + "]");
    }

    public final void trackEvent(@NonNull String category, @NonNull String action) {
        // An empty params array means no custom dimensions are set.
        trackEvent(category, action, new String[0]);
    }

    public final void trackEvent(String category, String action, String ... params){
        if (!isEnabled()) {
            return;
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);

        String label = null;
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }

        // Dimension indices start at 1: params ("a", "b") set dimension 1 to "a" and dimension 2
        // to "b".
        for(int i=0; i<params.length; ++i){
            eventBuilder.setCustomDimension(i + 1, params[i]);
        }

        tracker.send(eventBuilder.build());
        // Arrays.toString gives "[a, b]", so the log shows "Params [[a, b]]".
        String appendParams = " Params [" + Arrays.toString(params) + "] ";
        LogUtils.debug(
                "GoogleAnalyticsManager",
                "Event sent. Category [" + category + "] Action [" + action +
                        "] Label [" + label + "]" + appendParams);
    }
}
