/*
 * Builds the NotificationTask for a download id and is told when a task's info changes. The info
 * may be null in both.
 */
package com.baidu.browser.domain.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.util.notification.NotificationTask;

public interface ViewHolderFactory {

    @NonNull
    NotificationTask createHolder(int id, @Nullable DownloadTaskInfo taskInfo);

    void onTaskChanged(@Nullable DownloadTaskInfo taskInfo);
}
