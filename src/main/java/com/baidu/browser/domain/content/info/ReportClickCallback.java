/*
 * Logs the result of a click report together with the info id, ignores the server's payload and
 * changes no state.
 */
package com.baidu.browser.domain.content.info;

import android.util.Log;

import com.baidu.browser.util.network.Callback;

final class ReportClickCallback implements Callback {

    final ReportClickTask task;

    ReportClickCallback(ReportClickTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        Log.d("ddd", "success " + task.infoId);
    }

    @Override
    public final void onError(String error) {
        Log.d("ddd", "error " + task.infoId);
    }
}
