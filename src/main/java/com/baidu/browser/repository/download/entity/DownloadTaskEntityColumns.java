package com.baidu.browser.repository.download.entity;

import com.raizlabs.android.dbflow.d.a.a.c;
import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Column objects of {@link DownloadTaskEntity}.
 */
public final class DownloadTaskEntityColumns {

    /**
     * Empty placeholder provider instance.
     */
    public static final BaseContentProvider.a_2 PLACEHOLDER_PROVIDER =
            new BaseContentProvider.a_2() {/*nothing*/ };
    /**
     * The downloadId
     */
    public static final c downloadIdColumn =
            new c(DownloadTaskEntity.class, "downloadId");
    /**
     * The url
     */
    public static final e<String> urlColumn =
            new e<>(DownloadTaskEntity.class, "url");
    /**
     * The dir
     */
    public static final e<String> dirColumn =
            new e<>(DownloadTaskEntity.class, "dir");
    /**
     * The fileName
     */
    public static final e<String> fileNameColumn =
            new e<>(DownloadTaskEntity.class, "fileName");
    /**
     * The startTime
     */
    public static final d startTimeColumn =
            new d(DownloadTaskEntity.class, "startTime");
    /**
     * The finishTime
     */
    public static final d finishTimeColumn =
            new d(DownloadTaskEntity.class, "finishTime");
    /**
     * The totalDuration
     */
    public static final d totalDurationColumn =
            new d(DownloadTaskEntity.class, "totalDuration");
    /**
     * The userControlStatus
     */
    public static final c userControlStatusColumn =
            new c(DownloadTaskEntity.class, "userControlStatus");
    /**
     * The needNotification
     */
    public static final e<Boolean> needNotificationColumn =
            new e<>(DownloadTaskEntity.class, "needNotification");
    /**
     * The mimeType
     */
    public static final e<String> mimeTypeColumn =
            new e<>(DownloadTaskEntity.class, "mimeType");
    /**
     * The userAgent
     */
    public static final e<String> userAgentColumn =
            new e<>(DownloadTaskEntity.class, "userAgent");
    /**
     * The contentDisposition
     */
    public static final e<String> contentDispositionColumn =
            new e<>(DownloadTaskEntity.class, "contentDisposition");
    /**
     * The contentLength
     */
    public static final d contentLengthColumn =
            new d(DownloadTaskEntity.class, "contentLength");
    /**
     * The preTaskStatus
     */
    public static final c preTaskStatusColumn =
            new c(DownloadTaskEntity.class, "preTaskStatus");
}
