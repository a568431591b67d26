package com.baidu.browser.inter;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.util.NetworkUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.database.DatabaseInitializer;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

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
        // Tells subscribers (the download notifier) when the network comes or goes.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetworkStatusEvent(NetworkStatusEvent.CONNECTIVITY_CHANGED,
                        NetworkUtils.isNetworkAvailable(context)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Posted on EventBus; code 1000 is a connectivity change, connected whether a network is up.
     */
    public static final class NetworkStatusEvent {
        public static final int CONNECTIVITY_CHANGED = 1000;

        public final int code;
        public final Boolean connected;

        public NetworkStatusEvent(int code, Boolean connected) {
            this.code = code;
            this.connected = connected;
        }
    }
}
