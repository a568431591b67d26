/*
 * Turns download callbacks into notification updates held in a shared NotificationStore, with
 * subclasses supplying the task for each download id. Each progress event stores a task from
 * createTask and sets its status from DownloadManager. Speed events push byte counts, and an error
 * or completion sets the final status, removes the task and cancels its notification.
 */
package com.baidu.browser.util.notification;

import android.support.annotation.Nullable;

import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.download.TaskListener;

public abstract class TaskNotifier implements TaskListener  {
    private final NotificationStore<NotificationTask> store;

    public TaskNotifier(NotificationStore<NotificationTask> store){
        this.store = store;
    }

    abstract protected NotificationTask createTask(int taskId);

    @Override
    public void onPending(int taskId) {}

    @Override
    public void onProgress(int taskId, long currentBytes, long totalBytes, int newProgress) {
        // This must come before updateStatus, which ignores ids not in the store. A newly
        // constructed task starts with lastStatus 0, so any nonzero status is reported as changed
        // on its first refresh.
        reinsertTask(taskId);
        int statusValue = DownloadManager.getInstance().getStatus(taskId);
        // The download status, not newProgress, becomes the task's status.
        store.updateStatus(taskId, statusValue);
    }

    @Override
    public void onSpeed(int taskId, long currentBytes, long totalBytes, long speed, int progress) {
        store.updateDownloading(taskId, currentBytes, totalBytes, speed);
    }

    @Override
    public void onError(int taskId, long currentBytes, long totalBytes, int newProgress, @Nullable Throwable throwable) {
        finishTask(taskId);
    }

    @Override
    public void onCompleted(int taskId, String localPath) {
        finishTask(taskId);
    }

    public final void reinsertTask(int taskId) {
        NotificationTask task = createTask(taskId);
        if (null != task) {
            store.addItem(task);
        }
    }

    public void finishTask(int taskId) {
        int statusValue = DownloadManager.getInstance().getStatus(taskId);
        store.updateStatus(taskId, statusValue);
        NotificationTask task = store.removeItem(taskId);
        if (null != task) {
            task.cancel();
        }
    }

}
