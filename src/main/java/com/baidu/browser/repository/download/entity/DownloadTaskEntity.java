/*
 * Holds one download task as a DBFlow model row: the source url, the target directory and file
 * name, timing and status fields, and HTTP metadata. downloadId is the key the adapter and the
 * manager use to find the row.
 */
package com.baidu.browser.repository.download.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.proguard.INoProguard;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;

public class DownloadTaskEntity extends BaseModel implements INoProguard {

    public int downloadId;

    @NonNull
    public String url;

    @NonNull
    public String dir;

    @NonNull
    public String fileName;

    public long startTime;

    public long finishTime;

    @Deprecated
    public long totalDuration;

    /**
     * 用户主动控制的状态
     */
    public int userControlStatus;

    /**
     * 记录任务是否需要显示通知
     */
    public boolean needNotification;

    public String mimeType;

    public String userAgent;

    public String contentDisposition;

    public long contentLength;

    public int preTaskStatus;

    public DownloadTaskEntity() {
    }

    /**
     * Joins dir and fileName with the platform separator, e.g. dir "/sdcard/dl" and fileName
     * "a.apk" give "/sdcard/dl/a.apk"; returns null if either part is null or empty.
     */
    @Nullable
    public String getPath() {
        if (StringUtils.isEmpty(dir) || StringUtils.isEmpty(fileName)) {
            return null;
        }
        return dir + File.separator + fileName;
    }
}
