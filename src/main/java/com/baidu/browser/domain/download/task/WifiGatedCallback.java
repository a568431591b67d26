/*
 * Wraps a loadTasks callback so that a successful load continues only when the active network is
 * Wi-Fi. On Wi-Fi it launches the chain of CompletedTasksFilter, ListUpdateTask and CleanupTask,
 * and the caller is told through ForwardingCallback. Load errors go straight to reportError.
 */
package com.baidu.browser.domain.download.task;

import bolts.Task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.util.app.AppContextHolder;

import java.util.List;

final class WifiGatedCallback extends TaskCallback<List<DownloadTaskInfo>> {
    final DownloadTaskController controller;

    final TaskCallback<List<DownloadTaskInfo>> callback;

    WifiGatedCallback(DownloadTaskController controller, TaskCallback<List<DownloadTaskInfo>> callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<DownloadTaskInfo> infoList) {
        ConnectivityManager manager =
                (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        int type;
        // A missing ConnectivityManager or no active network counts as type -1, which never equals
        // TYPE_WIFI.
        if (manager == null) {
            type = -1;
        } else {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                type = -1;
            } else {
                type = info.getType();
            }
        }

        boolean onWifi = type == ConnectivityManager.TYPE_WIFI;
        // Off Wi-Fi the original callback is never called, not even with the loaded list, and no
        // requests are started.
        if (!onWifi) {
            return;
        }

        ForwardingCallback forwarding = new ForwardingCallback(this);
        // Order: pick paused tasks, execute their requests and report the list, then run
        // CleanupTask once.
        Task.callInBackground(new CompletedTasksFilter(controller))
                .continueWithTask(new ListUpdateTask(controller, forwarding))
                .continueWith(new CleanupTask(controller), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onError(@Nullable String error) {
        callback.reportError(error);
    }
}
