/*
 * Runs on a Bolts background thread after a refresh load succeeds. It turns the loaded task list
 * into a DownloadTaskList for TaskListController's callback.
 */
package com.baidu.browser.domain.download.task;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;

import java.util.List;
import java.util.concurrent.Callable;

final class RefreshBuildTask implements Callable<DownloadTaskList> {
    final RefreshCallback refresh;

    final List<DownloadTaskInfo> tasks;

    RefreshBuildTask(RefreshCallback refresh, List<DownloadTaskInfo> tasks) {
        this.refresh = refresh;
        this.tasks = tasks;
    }

    @Override
    public DownloadTaskList call() {
        return buildResult();
    }

    /**
     * If any loadApkMetadata call throws, the background task faults, and RefreshContinuation
     * hands that fault to handleTask instead of a list.
     */
    private DownloadTaskList buildResult() {
        DownloadTaskList taskList = new DownloadTaskList();
        taskList.selectedIndex = -1;
        // Metadata is loaded for all tasks before the list is published with no selected row.
        for (DownloadTaskInfo taskInfo : tasks) {
            taskInfo.loadApkMetadata();
        }

        taskList.tasks = tasks;
        return taskList;
    }
}
