/*
 * First step of the Wi-Fi resume chain, run on a background thread. From the controller's cached
 * tasks it keeps those with display status 5 and userControlStatus 1, in cache order.
 */
package com.baidu.browser.domain.download.task;

import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class CompletedTasksFilter implements Callable<List<DownloadTaskInfo>> {
    final DownloadTaskController controller;

    CompletedTasksFilter(DownloadTaskController controller) {
        this.controller = controller;
    }

    @Override
    public List<DownloadTaskInfo> call() {
        final List<DownloadTaskInfo> allTasks = controller.taskList.getItems();

        List<DownloadTaskInfo> pausedTasks = new ArrayList<>();
        // Null entries fail the null check and are skipped. An empty cache gives an empty list, so
        // the later steps start no requests.
        for (DownloadTaskInfo info : allTasks) {
            // 5 is the status of a paused (or retrying) download
            boolean pausedByApp = info != null
                    && info.getDisplayStatus() == 5
                    && info.userControlStatus == 1;
            if (pausedByApp) {
                pausedTasks.add(info);
            }
        }

        return pausedTasks;
    }
}
