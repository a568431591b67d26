/*
 * Shared base for the two download controllers. It owns a cache of DownloadTaskInfo keyed by
 * download id, reloads it from the repository, and starts, pauses and deletes downloads through
 * request builders. Each request and each DownloadManager registration receives the current
 * TaskProgressListener. That listener writes every event into the cached entry and only then
 * passes the event to the subclass's delegate. setListener swaps the wrapper, which affects only
 * requests and registrations made after the call.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.repository.download.entity.DownloadTaskEntity;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.download.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TaskManagerBase {

    /**
     * Source of the stored DownloadTaskEntity rows for refreshTasks, taken from the repository
     * singleton in the constructor.
     */
    com.baidu.browser.repository.download.task.DownloadTaskManager repository;

    /**
     * Cache keyed by downloadId through TaskKeyer. TaskProgressListener, both subclasses and their
     * helper tasks all read it, and several of them update it.
     */
    protected TaskKeyer taskList;

    /**
     * It starts as a wrapper with no delegate, so until setListener is called, events update only
     * the cache.
     */
    private TaskManagerBase.TaskProgressListener listener;

    public TaskManagerBase() {
        this.repository = com.baidu.browser.repository.download.task.DownloadTaskManager.getInstance();
        this.taskList = new TaskManagerBase.TaskKeyer();
        this.listener = new TaskManagerBase.TaskProgressListener(null, this.taskList);
    }


    /**
     * Supplies downloadId as the cache key, the same id that listener callbacks and request
     * builders use.
     */
    protected final class TaskKeyer extends ModelCache<DownloadTaskInfo> {
        @Override
        public final int keyOf(final DownloadTaskInfo item) {
            return item.downloadId;
        }
    }


    /**
     * Wraps the listener rather than storing it directly, so the cache is still updated before the
     * listener hears an event. Requests and registrations made earlier keep the previous wrapper.
     */
    public final void setListener(@NonNull TaskListener listener) {
        this.listener = new TaskManagerBase.TaskProgressListener(listener, this.taskList);
    }

    /**
     * Runs on a background thread and delivers the whole Bolts task, result or fault, to
     * callback.handleTask on the UI thread. With a null callback the load still happens but no one
     * is told.
     */
    public final void refreshTasks(
            @Nullable TaskCallback<List<DownloadTaskInfo>> callback, final boolean forceUpdate) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                List<DownloadTaskInfo> allTasks;
                // Reloads when forceUpdate is set or the cache is empty; otherwise the cached
                // items are returned without reading the repository.
                if (CollectionUtils.isEmpty(taskList.getItems()) || forceUpdate) {
                    List<DownloadTaskEntity> entities = repository.getAllTasks();

                    // A null result from the repository is loaded as an empty task list.
                    if (entities == null) {
                        entities = new ArrayList<>();
                    }

                    List<DownloadTaskInfo> taskInfoList = new ArrayList<>();

                    for (DownloadTaskEntity taskEntity : entities) {
                        taskInfoList.add(TaskMapper.fromEntity(taskEntity));
                    }

                    taskList.replaceAll(taskInfoList);

                    // The cache is replaced before listeners are registered, so an event arriving
                    // right after registration finds its entry.
                    registerListeners(taskInfoList);

                    allTasks = taskList.getItems();
                } else {
                    allTasks = taskList.getItems();
                }
                return allTasks;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(final Task<Object> task) {
                if (callback != null) {
                    callback.handleTask((Task) task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * The request carries the shared listener, so events from this download update the cache and
     * reach the delegate. pauseTask and deleteTask attach it the same way.
     */
    public final void startTask(final int downloadId,
                                final TaskCallback<DownloadTaskInfo> callback) {
        DownloadTaskManager.DownloadRequestBuilder builder =
                new DownloadTaskManager.DownloadRequestBuilder(downloadId);
        builder.listener = this.listener;
        builder.build().start(true, callback);
    }


    public final void pauseTask(final int downloadId,
                                final TaskCallback<DownloadTaskInfo> callback) {
        DownloadTaskManager.DownloadRequestBuilder builder =
                new DownloadTaskManager.DownloadRequestBuilder(downloadId);
        builder.listener = this.listener;
        builder.build().pause(callback);
    }


    /**
     * This method is not final, so TaskListController can wrap the callback and update its cache
     * after a success. The base itself never removes the entry from the cache.
     */
    public void deleteTask(final int downloadId, final boolean removeFile,
                          @Nullable final TaskCallback<DownloadTaskInfo> callback) {
        DownloadTaskManager.DownloadRequestBuilder builder =
                new DownloadTaskManager.DownloadRequestBuilder(downloadId);
        builder.listener = this.listener;
        builder.callback = callback;
        builder.build().delete(removeFile);
    }


    /**
     * Only tasks whose display status is 2, 1 or 3 when loaded are registered with DownloadManager
     * here. Other tasks are not registered by this method.
     */
    protected final void registerListeners(final List<DownloadTaskInfo> taskInfoList) {
        for (DownloadTaskInfo taskInfo : taskInfoList) {
            int status = taskInfo.getDisplayStatus();
            // 2, 1 and 3 are the statuses set on progress, pending and speed updates
            if (status == 2 || status == 1
                    || status == 3) {
                DownloadManager.getInstance().addListener(taskInfo.downloadId, listener);
            }
        }
    }

    /**
     * Mutates taskInfo in place and returns the same object, or null when the lookup found
     * nothing. A null argument leaves that field unchanged, so updateTask(t, 1, null, null, null,
     * null) changes only t.status. It is synchronized on the manager, which serializes these
     * writes across callbacks.
     */
    @Nullable
    private synchronized DownloadTaskInfo updateTask(final DownloadTaskInfo taskInfo,
                                                     final Integer status,
                                                     final Long downloadedBytes,
                                                     final Long totalBytes,
                                                     final Long speed,
                                                     final Integer progressPercent) {

        DownloadTaskInfo updated = null;

        if (taskInfo != null) {
            updated = taskInfo;
            if (status != null) {
                updated.status = status;
            }
            if (downloadedBytes != null) {
                updated.downloadedBytes = downloadedBytes;
            }
            if (totalBytes != null) {
                updated.totalBytes = totalBytes;
            }
            if (speed != null) {
                updated.speed = speed;
            }
            if (progressPercent != null) {
                updated.progress = progressPercent;
            }
        }

        return updated;
    }

    /**
     * Each handler looks up the cached entry, writes the event's values into it, puts it back with
     * replace, and only then calls the delegate, so a delegate reading the cache sees the new
     * values. An id missing from the cache still reaches the delegate.
     */
    private final class TaskProgressListener implements TaskListener {
        @NonNull
        private ModelCache<DownloadTaskInfo> cache;

        @Nullable
        private TaskListener delegate;

        public TaskProgressListener(@Nullable final TaskListener delegate,
                                    @NonNull final ModelCache<DownloadTaskInfo> taskList) {
            this.delegate = delegate;
            cache = taskList;
        }


        @Override
        public void onProgress(final int downloadId,
                               final long sofarBytes,
                               final long totalBytes, final int progressPercent) {
            DownloadTaskInfo task = cache.getByKey(downloadId);
            // onProgress(7, 512, 2048, 25) sets status 2, downloadedBytes 512, totalBytes 2048 and
            // progress 25, and leaves speed as it was.
            DownloadTaskInfo updated = updateTask(task,
                    2,
                    sofarBytes,
                    totalBytes,
                    null,
                    progressPercent);

            if (updated != null) {
                cache.replace(updated);
            }
            if (delegate != null) {
                delegate.onProgress(downloadId, sofarBytes, totalBytes, progressPercent);
            }
        }


        @Override
        public void onSpeed(final int taskId, final long current, final long total, final long
                speed, final int percent) {
            DownloadTaskInfo task = cache.getByKey(taskId);


            // Speed events also write status 3 and the byte counts, so they replace a status 2
            // written by an earlier progress event.
            DownloadTaskInfo updated = updateTask(task,
                    3,
                    current,
                    total,
                    speed,
                    percent);

            if (updated != null) {
                cache.replace(updated);
            }
            if (delegate != null) {
                delegate.onSpeed(taskId, current, total, speed, percent);
            }
        }


        @Override
        public void onPending(final int taskId) {
            DownloadTaskInfo task = cache.getByKey(taskId);
            // Pending changes only the status; bytes, speed and progress keep their previous
            // values.
            DownloadTaskInfo updated = updateTask(task,
                    1,
                    null,
                    null,
                    null,
                    null);

            if (updated != null) {
                cache.replace(updated);
            }

            if (delegate != null) {
                delegate.onPending(taskId);
            }
        }


        @Override
        public void onError(final int downloadId, final long current, final long total, final
        int percent,
                            @Nullable final Throwable e) {

            DownloadTaskInfo task = cache.getByKey(downloadId);
            DownloadTaskInfo updated;
            // A throwable sets status -1, a null one sets 5; speed becomes -1 either way.
            if (e != null) {

                updated = updateTask(task,
                        -1,
                        current,
                        total,
                        -1L,
                        percent);
            } else {
                updated = updateTask(task,
                        5,
                        current,
                        total,
                        -1L,
                        percent);
            }
            if (updated != null) {
                cache.replace(updated);
            }
            if (delegate != null) {
                delegate.onError(downloadId, current, total, percent, e);
            }
        }

        @Override
        public void onCompleted(final int downloadId, final String filePath) {

            DownloadTaskInfo task = cache.getByKey(downloadId);
            // refreshProgress first rereads status, bytes and progress from DownloadManager and
            // the file on disk. updateTask then overwrites status with 4 and speed with -1,
            // keeping the refreshed bytes and progress.
            TaskMapper.refreshProgress(task);

            DownloadTaskInfo updated = updateTask(task,
                    4,
                    null,
                    null,
                    -1L,
                    null);

            if (updated != null) {
                cache.replace(updated);
            }
            if (delegate != null) {
                delegate.onCompleted(downloadId, filePath);
            }
        }
    }


}
