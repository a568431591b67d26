/*
 * Turns a finished Bolts Task into exactly one onSuccess or onError call. A fault passes the
 * exception's message and logs the exception. Cancellation and an incomplete task pass fixed
 * messages. Error paths call onError first and log afterwards.
 */
package com.baidu.browser.domain.callback;

import bolts.Task;

import android.support.annotation.Nullable;

import com.baidu.browser.util.log.LogUtils;

public abstract class TaskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(@Nullable String reason);

    public final void handleTask(Task<T> task){
        if (task == null) {
            onError("Exception: Task is null");
            return;
        }
        if (task.isCompleted()){
            if (task.isFaulted()){
                // Stays null when the exception has no message, so onError can receive null.
                String error = null;
                Exception exception = task.getError();
                if(exception != null){
                    error = exception.getMessage();
                }
                handleError(error, exception);
                return;
            }else if (task.isCancelled()){
                handleError("Exception: Task is Canceled", null);
                return;
            }

            // Reached only when the task is complete and neither faulted nor cancelled.
            onSuccess(task.getResult());
            return;
        }else {
            // Reached when isCompleted() is false; the task is treated as an error, not a success.
            handleError("Exception: Task Result is Unknown", null);
            return;
        }
    }

    /**
     * Lets callers report a failure that did not come from a Task; logs after notifying.
     */
    public final void reportError(String reason){
        onError(reason);
        LogUtils.error(reason);
    }

    private void handleError(String reason, Throwable throwable){
        onError(reason);
        if(throwable != null){
            LogUtils.logException(throwable);
        }
        LogUtils.error(reason);
    }

}
