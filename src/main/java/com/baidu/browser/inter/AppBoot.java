package com.baidu.browser.inter;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.database.DatabaseInitializer;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.share.ShareManager;

/**
 * The application: shares the context and the debug flags, then starts the database, the
 * downloader, analytics and sharing, in that order.
 */
public class AppBoot extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The flags come first: Logger reads the feature flag once, when its class loads.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContextHolder.setAppContext(this);
        AppContextHolder.setDebugMode(debuggable);
        AppContextHolder.setFeatureEnabled(debuggable);

        DatabaseInitializer.init();
        DownloadManager.getInstance().init();
        AnalyticsManager.getInstance().init();
        ShareManager.init();
    }
}
