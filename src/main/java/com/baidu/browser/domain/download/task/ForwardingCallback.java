/*
 * Passes the Wi-Fi chain's paused-task list to the caller's callback held by WifiGatedCallback,
 * success through onSuccess and errors through reportError. It keeps no state of its own.
 */
package com.baidu.browser.domain.download.task;

import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;

import java.util.List;

final class ForwardingCallback extends TaskCallback<List<DownloadTaskInfo>> {
    final WifiGatedCallback wifiCallback;

    ForwardingCallback(WifiGatedCallback wifiCallback) {
        this.wifiCallback = wifiCallback;
    }

    @Override
    public void onSuccess(List<DownloadTaskInfo> data) {
        wifiCallback.callback.onSuccess(data);
    }

    @Override
    public void onError(@Nullable String error) {
        wifiCallback.callback.reportError(error);
    }
}
