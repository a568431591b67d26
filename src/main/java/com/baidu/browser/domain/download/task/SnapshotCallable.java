/*
 * Reads the TaskListController cache on a background thread after a deletion, so that
 * NotifyChangeTask can resend the remaining list.
 */
package com.baidu.browser.domain.download.task;

import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.List;
import java.util.concurrent.Callable;

final class SnapshotCallable implements Callable<List<DownloadTaskInfo>> {

    final TaskListController controller;

    SnapshotCallable(TaskListController controller) {
        this.controller = controller;
    }

    @Override
    public List<DownloadTaskInfo> call() {
        return controller.taskList.getItems();
    }
}
