/*
 * Sends one row update to TaskListController's callback. The list is the snapshot a progress event
 * read, and selectedIndex is the changed task's position in that same snapshot. Each handled event
 * posts one instance on the UI thread.
 */
package com.baidu.browser.domain.download.task;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;

import java.util.List;
import java.util.concurrent.Callable;

final class NotifyUpdateTask implements Callable<Object> {

    final TaskListController controller;

    final int index;

    final List<DownloadTaskInfo> taskList;

    NotifyUpdateTask(TaskListController controller, int index, List<DownloadTaskInfo> list) {
        this.controller = controller;
        this.index = index;
        this.taskList = list;
    }


    @Override
    public Object call() {
        DownloadTaskList taskList = new DownloadTaskList();
        taskList.selectedIndex = index;
        taskList.tasks = this.taskList;
        controller.callback.onSuccess(taskList);
        return null;
    }
}
