package com.baidu.browser.domain.download.task;

import a.g;
import a.i;

import java.util.List;

/**
 * Last step after ListUpdateTask; it ignores the collected results and posts a single change
 * event.
 */
final class CleanupTask implements g<List<Object>, Object> {
    final DownloadTaskController controller;

    CleanupTask(DownloadTaskController controller) {
        this.controller = controller;
    }

    @Override
    public Object a(i<List<Object>> task) {
        (new DownloadTaskManager.DownloadRequestBuilder()).build();
        DownloadTaskManager.postChangeEvent();
        return null;
    }
}
