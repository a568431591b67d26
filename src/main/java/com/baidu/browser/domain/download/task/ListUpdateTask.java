/*
 * Second step of the Wi-Fi resume chain, run right after CompletedTasksFilter finishes. Its
 * returned task completes only when every started request does, and CleanupTask waits on that.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes a request for each paused task, then reports the list to callback.
 */
final class ListUpdateTask implements Continuation<List<DownloadTaskInfo>, Task<List<Void>>> {
    final DownloadTaskController controller;

    final TaskCallback<List<DownloadTaskInfo>> callback;

    ListUpdateTask(DownloadTaskController controller,
                   TaskCallback<List<DownloadTaskInfo>> callback) {
        this.controller = controller;
        this.callback = callback;
    }


    @Override
    public Task<List<Void>> then(Task<List<DownloadTaskInfo>> pausedTasks) {
        // getResult is null when the filter step faulted or was cancelled. Then nothing starts,
        // the callback isn't called, and an empty batch is returned.
        List<DownloadTaskInfo> result = pausedTasks.getResult();
        List<Task<Void>> results = new ArrayList<>();
        if (result != null) {
            for (DownloadTaskInfo taskInfo : result) {
                DownloadTaskManager.DownloadRequestBuilder builder
                        = new DownloadTaskManager.DownloadRequestBuilder(taskInfo.downloadId);
                builder.notifyEnabled = false;
                results.add(builder.build().start());
            }
            // The callback hears the list after every start has been issued, but before any of
            // them has finished.
            callback.onSuccess(result);
        }
        return Task.whenAllResult(results);
    }
}
