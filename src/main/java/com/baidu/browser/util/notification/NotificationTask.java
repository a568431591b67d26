package com.baidu.browser.util.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Holds the state of one notification. Subclasses draw it in show(), which is told whether
 * the status changed since the last draw.
 */
public abstract class NotificationTask {

    private int notificationId;
    private long bytesDone;
    private long bytesTotal;
    private long bytesSpeed;
    private String title;
    private String content;
    private int status = 0;
    private int lastStatus = 0;
    private NotificationManager notificationManager;

    public NotificationTask(int id, String title, String content) {
        this.notificationId = id;
        this.title = title;
        this.content = content;
    }

    public final void refresh(boolean force) {
        // This must be computed before syncStatus(), which copies status into lastStatus.
        // After that call the two always match, so statusChanged would always be false.
        boolean statusChanged = (lastStatus != status);
        show(statusChanged, syncStatus(), force);
    }

    public final void updateBytes(long done, long total, long speed) {
        this.bytesDone = done;
        this.bytesTotal = total;
        this.bytesSpeed = speed;
        // Byte updates always force a redraw, even when the status is unchanged.
        refresh(true);
    }

    public abstract void show(boolean statusChanged, int status, boolean force);

    public final void setStatus(int status) {
        this.status = status;
    }

    public void cancel() {
        getNotificationManager().cancel(notificationId);
    }

    protected final NotificationManager getNotificationManager() {
        // Fetched on first use and cached for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) FileDownloadHelper.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final int getNotificationId() {
        return notificationId;
    }

    public final long getBytesDone() {
        return bytesDone;
    }

    public final long getBytesTotal() {
        return bytesTotal;
    }

    public final long getBytesSpeed() {
        return bytesSpeed;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int syncStatus() {
        lastStatus = status;
        return status;
    }

}
