/*
 * Keeps a callback informed of the cached download list, either as a whole list with no row
 * selected or as one changed row. progressListener is installed through setListener, so each
 * progress, speed, pending, error or completion event first updates the cache. It then posts a
 * NotifyUpdateTask on the UI thread for the affected position. refreshAll reloads through
 * RefreshCallback, deleteTask resends the list after a delete succeeds, and deleteAll deletes
 * every cached task in one batch.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.DownloadTaskList;
import com.baidu.browser.util.download.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads download tasks and reports changes of the task list to a callback.
 */
public final class TaskListController extends TaskManagerBase {

    /**
     * Receives every list update. NotifyUpdateTask, NotifyChangeTask, RefreshCallback and
     * RefreshContinuation all reach it through this field.
     */
    @NonNull
    TaskCallback<DownloadTaskList> callback;

    /**
     * progressListener is set by its field initializer before this body runs, even though it is
     * declared below, so setListener receives a non-null listener.
     */
    public TaskListController(@NonNull TaskCallback<DownloadTaskList> callback) {
        super();
        this.setListener(this.progressListener);
        this.callback = callback;
    }


    /**
     * Every handler searches the cache snapshot in order for the event's id and posts at most one
     * update; an id that isn't cached produces none. With cached ids 4, 7 and 9, an event for 7
     * posts position 1.
     */
    TaskListener progressListener = new TaskListener() {
        @Override
        public void onProgress(final int downloadId,
                               final long sofarBytes,
                               final long totalBytes,
                               final int percent) {
            final List<DownloadTaskInfo> taskList = TaskListController.this.taskList.getItems();
            for (int position = 0; position < taskList.size(); position++) {
                if (taskList.get(position).downloadId == downloadId) {
                    // The list read above is the one handed on, so position indexes that same
                    // list.
                    Task.call(new NotifyUpdateTask(TaskListController.this, position, taskList),
                            Task.UI_THREAD_EXECUTOR);
                    break;
                }
            }
        }

        // Speed events post a row update here, whereas DownloadTaskController passes them only to
        // its notifier.
        @Override
        public void onSpeed(final int taskId,
                            final long sofarBytes,
                            final long totalBytes,
                            final long speedBytes,
                            final int percent) {
            final List<DownloadTaskInfo> taskList = TaskListController.this.taskList.getItems();
            for (int position = 0; position < taskList.size(); position++) {
                if (taskList.get(position).downloadId == taskId) {
                    Task.call(new NotifyUpdateTask(TaskListController.this, position, taskList),
                            Task.UI_THREAD_EXECUTOR);
                    break;
                }
            }
        }

        @Override
        public void onPending(final int taskId) {
            final List<DownloadTaskInfo> taskList = TaskListController.this.taskList.getItems();
            for (int position = 0; position < taskList.size(); position++) {
                if (taskList.get(position).downloadId == taskId) {
                    Task.call(new NotifyUpdateTask(TaskListController.this, position, taskList),
                            Task.UI_THREAD_EXECUTOR);
                    break;
                }
            }
        }

        @Override
        public void onError(final int downloadId,
                            final long sofarBytes,
                            final long totalBytes,
                            final int percent,
                            @Nullable final Throwable e) {

            final List<DownloadTaskInfo> taskList = TaskListController.this.taskList.getItems();
            for (int position = 0; position < taskList.size(); position++) {
                if (taskList.get(position).downloadId == downloadId) {
                    Task.call(new NotifyUpdateTask(TaskListController.this, position, taskList),
                            Task.UI_THREAD_EXECUTOR);
                    break;
                }
            }
        }

        // By now the wrapping listener has refreshed the entry from DownloadManager and set it to
        // status 4.
        @Override
        public void onCompleted(final int downloadId, final String filePath) {

            final List<DownloadTaskInfo> taskList = TaskListController.this.taskList.getItems();
            for (int position = 0; position < taskList.size(); position++) {
                if (taskList.get(position).downloadId == downloadId) {
                    Task.call(new NotifyUpdateTask(TaskListController.this, position, taskList),
                            Task.UI_THREAD_EXECUTOR);
                    break;
                }
            }
        }
    };

    /**
     * needRefresh false reuses the cache when it isn't empty. Either way the result goes through
     * RefreshCallback, which loads metadata for each task before publishing.
     */
    public final void refreshAll(final boolean needRefresh) {
        final TaskCallback<List<DownloadTaskInfo>> callback =
                new RefreshCallback(this);
        this.refreshTasks(callback, needRefresh);
    }


    @Override
    public final void deleteTask(final int downloadId, final boolean removeFile,
                                @Nullable final TaskCallback<DownloadTaskInfo> callback) {
        // After a success the caller is told first, then the whole list, without the deleted task,
        // is resent with no selected row.
        super.deleteTask(downloadId, removeFile,
                new TaskCallback<DownloadTaskInfo>() {
                    @Override
                    public void onSuccess(final DownloadTaskInfo data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // The task is removed from the cache before the snapshot is scheduled, so
                        // the background read cannot include the deleted task.
                        TaskListController.this.taskList.remove(downloadId);
                        // onSuccess is used rather than continueWith, so a failed snapshot sends
                        // nothing to the callback.
                        Task.callInBackground(new SnapshotCallable(TaskListController.this))
                                .onSuccess(new NotifyChangeTask(TaskListController.this),
                                        Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onError(@Nullable final String err) {
                        // On failure the cache keeps the task and no list is resent.
                        if (callback != null) {
                            callback.reportError(err);
                        }
                    }
                });
    }

    /**
     * Deletes every cached task, passing deleteFile to each, then posts one change event after
     * the batch.
     */
    public final void deleteAll(final boolean deleteFile) {
        // The snapshot is taken on a background thread and returned as Object, which is why the
        // next step casts it back.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                return TaskListController.this.taskList.getItems();
            }
        })
                .continueWithTask(new Continuation<Object, Task<List<Void>>>() {
                    @Override
                    public Task<List<Void>> then(final Task<Object> objectsTask) {
                        List<DownloadTaskInfo> list = (List<DownloadTaskInfo>) objectsTask.getResult();
                        List<Task<Void>> deletions = new ArrayList<>();
                        // The list is null when the read faulted, and then the batch is empty.
                        if (list != null) {
                            for (DownloadTaskInfo taskInfo : list) {
                                DownloadTaskManager.DownloadRequestBuilder builder
                                        = new DownloadTaskManager.DownloadRequestBuilder
                                        (taskInfo.downloadId);
                                // Each delete runs with notifyEnabled off. Their tasks are
                                // gathered so that whenAllResult completes only when every
                                // deletion has.
                                builder.notifyEnabled = false;
                                deletions.add(builder.build().delete(deleteFile));
                            }
                        }
                        return Task.whenAllResult(deletions);
                    }
                })
                .continueWith(new Continuation<List<Void>, Object>() {
                    // continueWith runs even when a deletion faulted, so the change event is
                    // posted on the UI thread in every case. This method does not remove entries
                    // from the cache.
                    @Override
                    public Object then(final Task<List<Void>> task) {
                        (new DownloadTaskManager.DownloadRequestBuilder()).build();
                        DownloadTaskManager.postChangeEvent();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


}
