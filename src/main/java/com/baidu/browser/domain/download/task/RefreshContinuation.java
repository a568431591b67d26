/*
 * Last step of refreshAll. It hands the build task, whether it succeeded, faulted or was
 * cancelled, to handleTask on the controller's callback.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.download.DownloadTaskList;

final class RefreshContinuation implements Continuation<DownloadTaskList, Object> {
    final RefreshCallback refresh;

    RefreshContinuation(RefreshCallback refresh) {
        this.refresh = refresh;
    }

    @Override
    public Object then(Task<DownloadTaskList> task) {
        refresh.controller.callback.handleTask(task);

        return null;
    }
}
