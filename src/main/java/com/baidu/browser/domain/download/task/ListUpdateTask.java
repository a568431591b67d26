package com.baidu.browser.domain.download.task;

import a.g;
import a.i;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes a request for each finished task, then reports the list to callback.
 */
final class ListUpdateTask implements g<List<DownloadTaskInfo>, i<List<Object>>> {
    final DownloadTaskController controller;

    final TaskCallback<List<DownloadTaskInfo>> callback;

    ListUpdateTask(DownloadTaskController controller,
                   TaskCallback<List<DownloadTaskInfo>> callback) {
        this.controller = controller;
        this.callback = callback;
    }


    @Override
    public i<List<Object>> a(i<List<DownloadTaskInfo>> completedTasks) {
        List<DownloadTaskInfo> result = completedTasks.e();
        List<Object> results = new ArrayList<>();
        // A null list skips both the requests and onSuccess; an empty results list is still
        // returned.
        if (result != null) {
            for (DownloadTaskInfo taskInfo : result) {
                DownloadTaskManager.DownloadRequestBuilder builder
                        = new DownloadTaskManager.DownloadRequestBuilder(taskInfo.downloadId);
                // Per-task notify is off; CleanupTask posts one change event after the whole
                // batch.
                builder.notifyEnabled = false;
                results.add(builder.build().execute());
            }
            callback.onSuccess(result);
        }
        return i.b(results);
    }
}
