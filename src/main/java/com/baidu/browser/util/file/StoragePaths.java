/*
 * Builds path strings for the application's private, cache and external storage locations, and
 * checks whether external storage is mounted. The directories are read once in the static
 * initializer. Loading this class therefore needs AppContextHolder to already hold a context, and
 * later changes to those locations are not seen.
 */
package com.baidu.browser.util.file;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.browser.util.app.AppContextHolder;

import java.io.File;

public final class StoragePaths {

    private static String filesDirPath;
    private static String cacheDirPath;
    private static String externalDirPath;
    /**
     * This field and externalCacheDirPath stay null when the platform returns no external
     * directory, for example when shared storage is unavailable.
     */
    @Nullable
    private static String externalFilesDirPath;
    @Nullable
    private static String externalCacheDirPath;

    static {
        filesDirPath = AppContextHolder.getAppContext().getFilesDir().getAbsolutePath();
        cacheDirPath = AppContextHolder.getAppContext().getCacheDir().getAbsolutePath();
        externalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = AppContextHolder.getAppContext().getExternalFilesDir(null);
        if (dir != null) {
            externalFilesDirPath = dir.getAbsolutePath();
        }
        dir = AppContextHolder.getAppContext().getExternalCacheDir();
        if (dir != null) {
            externalCacheDirPath = dir.getAbsolutePath();
        }
    }


    @NonNull
    public static String getSquarePath() {
        return filesDirPath + "/square";
    }

    @NonNull
    public static String getImageCachePath() {
        // getFileName keeps only the text after the last separator, so this returns "imageCache"
        // rather than a full path.
        return getFileName("/imageCache");
    }

    @NonNull
    private static String getFileName(String path) {
        String fileName = path;
        if (!TextUtils.isEmpty(fileName)) {
            int pathIndex = path.lastIndexOf(File.separator);
            if (pathIndex != -1) {
                fileName = path.substring(pathIndex + 1);
            }
        }
        return fileName;
    }

    @NonNull
    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory() + "/BaiduDownloads";
    }

    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state return
        // false.
        if (externalStorageState != null && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
