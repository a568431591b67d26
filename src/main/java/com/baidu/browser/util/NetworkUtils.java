/*
 * Decides whether the device has a connected network, first from the active network and otherwise
 * from the Wi-Fi state.
 */
package com.baidu.browser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.baidu.browser.util.logging.Logger;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo net = cm.getActiveNetworkInfo();
                if (net != null) {
                    return net.isConnected();
                } else {
                    // With no active network, the result is true only if Wi-Fi is enabled and the
                    // Wi-Fi network reports CONNECTED.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    ret = wifiManager.isWifiEnabled() && state.equals(NetworkInfo.State.CONNECTED);
                }
            }
        } catch (Exception e) {
            // Any exception thrown above is logged, and the method then returns false.
            Logger.error(e.getMessage());
        }

        return ret;
    }
}
