/*
 * Reads app and device details through the application context held by AppContextHolder: a trimmed
 * CUID, this package's version name, and whether another package is installed. When a lookup
 * fails, the failure is logged through Logger and a fallback value is returned.
 */
package com.baidu.browser.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

public final class AppInfoUtils {

    public static String getCuid() {
        String cuid = "";
        try {
            cuid = CommonParam.getCUID(AppContextHolder.getAppContext());
        } catch (Throwable e) {
            Logger.logException(e);
        }
        // Keeps only the part before the first '|'. If there is none, indexOf gives -1 and
        // substring throws, so the untrimmed value is returned.
        try {
            cuid = cuid.substring(0, cuid.indexOf("|"));
        } catch (Throwable e) {
            Logger.logException(e);
        }

        return cuid;
    }

    public static String getVersionName() {
        // This value is returned unchanged when the package lookup fails.
        String clientVersion = "1.1.0";
        try {
            final PackageManager packageManager = AppContextHolder.getAppContext().getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);
            clientVersion = packageInfo.versionName;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return clientVersion;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = AppContextHolder.getAppContext().getPackageManager();
        try {
            // Any PackageInfo returned counts as installed; NameNotFoundException yields false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return false;
        }
        return true;
    }
}
