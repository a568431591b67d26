/*
 * Carries refreshAll's load result to TaskListController's callback. Success goes through a
 * background RefreshBuildTask and then RefreshContinuation, while errors go straight to
 * reportError.
 */
package com.baidu.browser.domain.download.task;

import bolts.Task;

import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.List;

final class RefreshCallback extends TaskCallback<List<DownloadTaskInfo>> {
    final TaskListController controller;

    RefreshCallback(TaskListController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(List<DownloadTaskInfo> data) {
        // continueWith is given no executor, so unlike the other result paths here the
        // continuation isn't moved to the UI thread.
        Task.callInBackground(new RefreshBuildTask(this, data)).continueWith(new RefreshContinuation(this));
    }

    @Override
    public void onError(@Nullable String error) {
        controller.callback.reportError(error);
    }
}
