package com.baidu.browser.util.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Holds the state of one notification. Subclasses draw it in show(), which is told whether
 * progress moved since the last draw.
 */
public abstract class NotificationTask {

    private int notificationId;
    private long bytesDone;
    private long bytesTotal;
    private long bytesSpeed;
    private String title;
    private String content;
    private int progress = 0;
    private int lastProgress = 0;
    private NotificationManager notificationManager;

    public NotificationTask(int id, String title, String content) {
        this.notificationId = id;
        this.title = title;
        this.content = content;
    }

    public final void refresh(boolean force) {
        // This must be computed before syncProgress(), which copies progress into lastProgress.
        // After that call the two always match, so update would always be false.
        boolean update = (lastProgress != progress);
        show(update, syncProgress(), force);
    }

    public final void updateBytes(long done, long total, long speed) {
        this.bytesDone = done;
        this.bytesTotal = total;
        this.bytesSpeed = speed;
        // Byte updates always force a redraw, even when progress is unchanged.
        refresh(true);
    }

    public abstract void show(boolean update, int progress, boolean isChanged);

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public void cancel2() {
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

    public final int syncProgress() {
        lastProgress = progress;
        return progress;
    }

}
