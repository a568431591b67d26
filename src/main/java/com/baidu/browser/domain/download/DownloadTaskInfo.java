/*
 * Holds the displayed state of one download. The constructor copies the stored fields from a
 * DownloadTaskEntity, while bytes, status, speed, progress and taskType keep their defaults until
 * a caller sets them. getFilePath joins dir and fileName. loadApkMetadata reads the icon and label
 * of an APK file when status is 4 and taskType is 1. getDisplayStatus chooses between status and
 * preTaskStatus.
 */
package com.baidu.browser.domain.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.browser.repository.download.entity.DownloadTaskEntity;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.logging.Logger;

import java.io.File;

public final class DownloadTaskInfo {

    @Deprecated
    public long totalDuration;
    public long finishTime;
    public long startTime;
    public int downloadId;
    @NonNull
    public String url;
    @NonNull
    public String dir;
    @NonNull
    public String fileName;
    public long downloadedBytes;
    public long totalBytes;
    public int status;
    public long speed;

    public int taskType;

    public boolean apkValid;
    /**
     * only for apk
     */
    @Nullable
    public Drawable appIcon;
    /**
     * only for apk
     */
    @Nullable
    public String appLabel;
    public int progress;
    public int userControlStatus;
    public boolean needNotification;
    public int preTaskStatus;

    public DownloadTaskInfo(DownloadTaskEntity entity) {
        downloadId = entity.downloadId;
        url = entity.url;
        dir = entity.dir;
        fileName = entity.fileName;
        finishTime = entity.finishTime;
        startTime = entity.startTime;
        totalDuration = entity.totalDuration;
        userControlStatus = entity.userControlStatus;
        needNotification = entity.needNotification;
        preTaskStatus = entity.preTaskStatus;
    }

    @Nullable
    public final String getFilePath() {
        // Returns null when either part is empty.
        if (!StringUtils.isEmpty(dir) && !StringUtils.isEmpty(fileName)) {
            return dir + File.separator + fileName;
        }

        return null;
    }

    public final void loadApkMetadata() {
        String apkPath = getFilePath();
        // Once both the icon and the label are loaded the check fails, so repeated calls do no
        // package work.
        if (status == 4
                && taskType == 1
                && (appIcon == null
                || TextUtils.isEmpty(appLabel))
                && FileUtils.isFile(apkPath)) {
            PackageManager packageManager = AppContextHolder.getAppContext().getPackageManager();
            try {
                PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                // The ApplicationInfo read from the archive has no source path set, so both paths
                // are pointed at the file before its icon and label are loaded.
                pkgInfo.applicationInfo.sourceDir = apkPath;
                pkgInfo.applicationInfo.publicSourceDir = apkPath;
                appIcon = pkgInfo.applicationInfo.loadIcon(packageManager);
                appLabel = (String) pkgInfo.applicationInfo.loadLabel(packageManager);
                // throws when the package is not installed
                packageManager.getPackageInfo(pkgInfo.packageName, PackageManager.GET_ACTIVITIES);
                apkValid = true;
            } catch (Exception e) {
                apkValid = false;
                Logger.logException(e);
            }
        }
    }

    /**
     * Example: preTaskStatus 2 with status 3 gives 3, while a preTaskStatus of -1 or 4 is returned
     * as it is.
     */
    public final int getDisplayStatus() {
        return preTaskStatus != -1 && preTaskStatus != 4 ?
                status : preTaskStatus;
    }
}
