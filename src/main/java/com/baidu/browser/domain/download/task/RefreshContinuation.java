package com.baidu.browser.domain.download.task;

import a.g;
import a.i;

import com.baidu.browser.domain.download.DownloadTaskList;

/**
 * Hands the finished build task to the controller callback through handleTask.
 */
final class RefreshContinuation implements g<DownloadTaskList, Object> {
    final RefreshCallback refresh;

    RefreshContinuation(RefreshCallback refresh) {
        this.refresh = refresh;
    }

    @Override
    public Object a(i<DownloadTaskList> task) {
        refresh.controller.callback.handleTask((i) task);

        return null;
    }
}
