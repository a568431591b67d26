/*
 * Publishes a whole task list to TaskListController's callback with selectedIndex -1, so no single
 * row is marked as changed. deleteTask runs it on the UI thread only after its snapshot succeeds.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;

import java.util.List;

final class NotifyChangeTask implements Continuation<List<DownloadTaskInfo>, Object> {

    final TaskListController controller;

    NotifyChangeTask(TaskListController controller) {
        this.controller = controller;
    }

    @Override
    public Object then(Task<List<DownloadTaskInfo>> task) {
        DownloadTaskList taskList = new DownloadTaskList();
        taskList.selectedIndex = -1;
        taskList.tasks = task.getResult();
        controller.callback.onSuccess(taskList);
        return null;
    }

}
