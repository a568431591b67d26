package com.baidu.browser.repository.download.entity;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column objects of {@link DownloadTaskEntity}.
 */
public final class DownloadTaskEntityColumns {

    /**
     * Empty placeholder property converter.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {/*nothing*/ };
    /**
     * The downloadId
     */
    public static final IntProperty downloadIdColumn =
            new IntProperty(DownloadTaskEntity.class, "downloadId");
    /**
     * The url
     */
    public static final Property<String> urlColumn =
            new Property<>(DownloadTaskEntity.class, "url");
    /**
     * The dir
     */
    public static final Property<String> dirColumn =
            new Property<>(DownloadTaskEntity.class, "dir");
    /**
     * The fileName
     */
    public static final Property<String> fileNameColumn =
            new Property<>(DownloadTaskEntity.class, "fileName");
    /**
     * The startTime
     */
    public static final LongProperty startTimeColumn =
            new LongProperty(DownloadTaskEntity.class, "startTime");
    /**
     * The finishTime
     */
    public static final LongProperty finishTimeColumn =
            new LongProperty(DownloadTaskEntity.class, "finishTime");
    /**
     * The totalDuration
     */
    public static final LongProperty totalDurationColumn =
            new LongProperty(DownloadTaskEntity.class, "totalDuration");
    /**
     * The userControlStatus
     */
    public static final IntProperty userControlStatusColumn =
            new IntProperty(DownloadTaskEntity.class, "userControlStatus");
    /**
     * The needNotification
     */
    public static final Property<Boolean> needNotificationColumn =
            new Property<>(DownloadTaskEntity.class, "needNotification");
    /**
     * The mimeType
     */
    public static final Property<String> mimeTypeColumn =
            new Property<>(DownloadTaskEntity.class, "mimeType");
    /**
     * The userAgent
     */
    public static final Property<String> userAgentColumn =
            new Property<>(DownloadTaskEntity.class, "userAgent");
    /**
     * The contentDisposition
     */
    public static final Property<String> contentDispositionColumn =
            new Property<>(DownloadTaskEntity.class, "contentDisposition");
    /**
     * The contentLength
     */
    public static final LongProperty contentLengthColumn =
            new LongProperty(DownloadTaskEntity.class, "contentLength");
    /**
     * The preTaskStatus
     */
    public static final IntProperty preTaskStatusColumn =
            new IntProperty(DownloadTaskEntity.class, "preTaskStatus");
}
