package com.baidu.browser.domain.download.task;

import a.g;
import a.i;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;

import java.util.List;

/**
 * Sends the whole list to the controller's callback with selectedIndex -1, so no single row is
 * marked as changed.
 */
final class NotifyChangeTask implements g<List<DownloadTaskInfo>, Object> {

    final TaskListController controller;

    NotifyChangeTask(TaskListController controller) {
        this.controller = controller;
    }

    @Override
    public Object a(i<List<DownloadTaskInfo>> task) {
        DownloadTaskList taskList = new DownloadTaskList();
        taskList.selectedIndex = -1;
        taskList.tasks = task.e();
        controller.callback.onSuccess(taskList);
        return null;
    }

}
