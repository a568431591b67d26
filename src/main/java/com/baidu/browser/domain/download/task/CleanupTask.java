/*
 * Final step of the Wi-Fi resume chain. Whether the batch of started requests succeeded or
 * faulted, it builds a request with no arguments and posts a change event.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

final class CleanupTask implements Continuation<List<Void>, Object> {
    final DownloadTaskController controller;

    CleanupTask(DownloadTaskController controller) {
        this.controller = controller;
    }

    @Override
    public Object then(Task<List<Void>> task) {
        (new DownloadTaskManager.DownloadRequestBuilder()).build();
        DownloadTaskManager.postChangeEvent();
        return null;
    }
}
