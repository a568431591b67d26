/*
 * Keeps the live notification tasks in a SparseArray keyed by notification id. It forwards status
 * and byte updates to those tasks, which redraw themselves, and ignores updates for ids not in the
 * store.
 */
package com.baidu.browser.util.notification;

import android.util.SparseArray;

public final class NotificationStore<T extends NotificationTask> {

    private final SparseArray<T> items = new SparseArray<>();

    private T findItem(int notificationId) {
        return items.get(notificationId);
    }

    public final T removeItem(int notificationId) {
        T task = findItem(notificationId);
        if (null != task) {
            items.remove(notificationId);
        }
        return task;
    }

    /**
     * A task whose id is already stored replaces the earlier task, which is dropped without being
     * cancelled.
     */
    public final void addItem(T task) {
        int taskId = task.getNotificationId();
        items.remove(taskId);
        items.put(taskId, task);
    }

    public final void updateDownloading(int notificationId, long done, long total, long speed) {
        NotificationTask task = findItem(notificationId);
        if (null != task) {
            // The status is set before updateBytes() because that call refreshes at once and
            // compares the status with the last shown value.
            task.setStatus(3);
            task.updateBytes(done, total, speed);
        }
    }

    public final void updateStatus(int notificationId, int status) {
        NotificationTask task = findItem(notificationId);
        if (null != task) {
            task.setStatus(status);
            task.refresh(false);
        }
    }

    public final void cancelAll() {
        // The store is cleared before any cancel runs, so it is already empty even if a cancel
        // throws partway through the copy.
        SparseArray<T> clonedItems = items.clone();
        items.clear();
        for (int i = 0; i < clonedItems.size(); i++) {
            T item = clonedItems.get(clonedItems.keyAt(i));
            item.cancel();
        }
    }

}
