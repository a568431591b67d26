/*
 * Ties the shared download cache to system notifications and to a view-holder factory. The
 * constructor wraps notifier through setListener, so the cache entry is already updated when each
 * notifier callback runs. Every callback except onSpeed then posts the changed task to the holder
 * factory on the UI thread and rescans the cache for active tasks. loadTasks reloads the cache
 * and, only on Wi-Fi, starts a request for each paused task through the WifiGatedCallback chain.
 * refreshNotifications reloads the cache and reinserts notifications, while pauseAll and
 * resetDownloads stop downloads through DownloadManager.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.ViewHolderFactory;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.notification.NotificationStore;
import com.baidu.browser.util.notification.NotificationTask;
import com.baidu.browser.util.notification.TaskNotifier;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads download tasks and keeps their notifications up to date.
 */
public final class DownloadTaskController extends TaskManagerBase {


    private boolean initialized = false;

    /**
     * Creates the holders for createTask and receives every task change from notifyTaskChanged. It
     * is assigned in the constructor body, after notifier already exists, which works because the
     * notifier reads it only inside its callbacks.
     */
    @NonNull
    private ViewHolderFactory holderFactory;


    /**
     * Must be declared before notifier, whose initializer passes this store to TaskNotifier;
     * field initializers run in declaration order.
     */
    private NotificationStore<NotificationTask> notifications = new NotificationStore<>();

    /**
     * Each override calls super first, so TaskNotifier updates its own notification before the
     * holder factory is told. A lookup for an id that is not cached yields null, and that null is
     * passed on as is.
     */
    TaskNotifier notifier = new TaskNotifier(notifications) {

        @Override
        public void onPending(final int downloadId) {
            super.onPending(downloadId);
            // The wrapping TaskProgressListener has already set this cached entry to status 1
            // before this callback runs.
            DownloadTaskInfo taskInfo = taskList.getByKey(downloadId);
            notifyTaskChanged(taskInfo);
            refreshActiveTasks();
        }

        @Override
        public void onProgress(final int downloadId,
                               final long current,
                               final long total,
                               final int percent) {
            super.onProgress(downloadId, current, total, percent);
            // By now the cached entry already carries status 2 and the byte counts and percent of
            // this event.
            DownloadTaskInfo taskInfo = taskList.getByKey(downloadId);
            notifyTaskChanged(taskInfo);
            refreshActiveTasks();
        }

        @Override
        public void onSpeed(final int downloadId,
                            final long sofar,
                            final long total,
                            final long speed,
                            final int percent) {
            // Speed updates only reach the notifier; the holder factory and the active set are
            // not refreshed here.
            super.onSpeed(downloadId, sofar, total, speed, percent);
        }

        @Override
        public void onError(final int downloadId,
                            final long sofar,
                            final long total,
                            final int percent,
                            @Nullable final Throwable e) {
            super.onError(downloadId, sofar, total, percent, e);
            // The cached entry already carries status -1 or 5, depending on whether a throwable
            // came with the error, and its speed is -1.
            DownloadTaskInfo taskInfo = taskList.getByKey(downloadId);
            notifyTaskChanged(taskInfo);
            refreshActiveTasks();
        }

        @Override
        public void onCompleted(final int downloadId, final String path) {
            super.onCompleted(downloadId, path);
            DownloadTaskInfo taskInfo = taskList.getByKey(downloadId);
            // The task is null when the id is not in taskList; metadata is then skipped, but
            // notifyTaskChanged still runs with null.
            if (taskInfo != null) {
                taskInfo.loadApkMetadata();
            }
            notifyTaskChanged(taskInfo);
            refreshActiveTasks();
        }

        @Override
        protected NotificationTask createTask(final int downloadId) {
            DownloadTaskInfo model = taskList.getByKey(downloadId);
            return holderFactory.createHolder(downloadId, model);
        }

        @Override
        public void finishTask(final int downloadId) {
            super.finishTask(downloadId);
        }

        // Runs the factory update on the UI thread through Bolts without waiting for it. The task
        // is captured as is, null included.
        private void notifyTaskChanged(final DownloadTaskInfo task) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    holderFactory.onTaskChanged(task);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        private void refreshActiveTasks() {

            // The local list shadows the outer taskList field, so the cache is reached through the
            // qualified DownloadTaskController.this.
            List<DownloadTaskInfo> taskList = DownloadTaskController.this.taskList.getItems();

            List<DownloadTaskInfo> activeTasks = new ArrayList<>();
            for (DownloadTaskInfo taskInfo : taskList) {
                if (taskInfo == null) {
                    continue;
                }
                int displayStatus = taskInfo.getDisplayStatus();
                // 2, 1 and 3 are the statuses set on progress, pending and speed updates
                if (displayStatus == 2
                        || displayStatus == 1
                        || displayStatus == 3) {
                    activeTasks.add(taskInfo);
                }
            }

            final int count = activeTasks.size();

            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    /**
     * super() builds the cache and a listener with no delegate first. setListener then replaces it
     * with one wrapping notifier, so requests built afterwards update the cache and then notify.
     */
    public DownloadTaskController(final @NonNull ViewHolderFactory holderFactory) {
        super();
        this.holderFactory = holderFactory;
        // notifier is already set here, because field initializers run before the constructor
        // body.
        setListener(notifier);
    }

    /**
     * Forces a reload from the repository. The callback hears success only through the Wi-Fi
     * chain, after requests for paused tasks have been started, and hears nothing at all off
     * Wi-Fi. Load errors reach it through reportError.
     */
    public void loadTasks(final TaskCallback<List<DownloadTaskInfo>> callback) {
        final WifiGatedCallback wifiGated = new WifiGatedCallback(this, callback);
        refreshTasks(wifiGated, true);
    }

    public void resetDownloads() {
        // Notification tasks are cancelled first, then every DownloadManager task is paused,
        // and last the downloader's service is let go.
        notifications.cancelAll();
        DownloadManager.getInstance().pauseAllTasks();
        if (FileDownloader.getImpl().isServiceConnected()) {
            FileDownloadServiceProxy.getImpl().unbindByContext(FileDownloadHelper.getAppContext());
        }
    }

    /**
     * Forces a reload and, on success, reinserts the notification of each qualifying task. A load
     * error is dropped by the empty onError.
     */
    public void refreshNotifications() {
        TaskCallback<List<DownloadTaskInfo>> reinsertCallback =
                new TaskCallback<List<DownloadTaskInfo>>() {
                    @Override
                    public void onSuccess(final List<DownloadTaskInfo> result) {
                        if (notifier != null) {
                            for (DownloadTaskInfo item : result) {
                                int downloadId = item.downloadId;
                                // only tasks the downloader still holds are reinserted
                                if (downloadId != 0
                                        && FileDownloadList.getImpl().get(downloadId) != null) {
                                    notifier.reinsertTask(downloadId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable final String err) {
                    }
                };
        refreshTasks(reinsertCallback, true);
    }

    /**
     * The count is read before pausing, so the callback gets the number of DownloadManager tasks
     * at the moment pauseAll ran. The whole Bolts task, faulted or not, is handed to handleTask on
     * the UI thread.
     */
    public void pauseAll(final TaskCallback<Integer> callback) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                DownloadManager downloadManager = DownloadManager.getInstance();
                int count = downloadManager.getTaskCount();
                downloadManager.pauseAllTasks();
                return count;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(final Task<Object> task) {
                // The callback may be null; the pause still happens.
                if (callback != null) {
                    callback.handleTask((Task) task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
