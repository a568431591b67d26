/*
 * Drives one download task through creation, start, pause and deletion, doing each step's work on
 * a Bolts background thread and then reporting through callbacks and a TaskListener. A static
 * DownloadTaskContext holds the repository singleton and one progress listener, which writes
 * status codes back into the stored task row as the download engine reports events. A
 * DownloadRequestBuilder carries the request fields and the download id. create stores a new row,
 * writes its id into the request and then calls start; start, pause and deleteTask need a non-zero
 * id. When notifyEnabled is set, each operation, create included, is followed by a change event
 * posted on the UI thread.
 */
package com.baidu.browser.domain.download.task;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.domain.download.IntegerValueHolder;
import com.baidu.browser.repository.download.entity.DownloadTaskEntity;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.UrlUtils;
import com.baidu.browser.util.download.DownloadFileUtils;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.download.TaskListener;
import com.baidu.browser.util.file.FileUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DownloadTaskManager {
    /**
     * One context is built when the class loads and shared by every manager instance, so all tasks
     * report through the same repository and progress listener.
     */
    private static DownloadTaskContext context;
    static {
        context = new DownloadTaskContext();
    }

    /**
     * Pairs the repository singleton with the listener handed to the download engine on every
     * enqueue.
     */
    static final class DownloadTaskContext {
        com.baidu.browser.repository.download.task.DownloadTaskManager repository;
        TaskListener progressListener;

        public DownloadTaskContext() {
            repository = com.baidu.browser.repository.download.task.DownloadTaskManager.getInstance();
            // Each event looks up the stored row by download id and returns quietly when there is
            // none. Otherwise it saves a preTaskStatus code: 1 for pending, 2 for progress, 4 for
            // completed, -1 for an error with a throwable and 5 for one without; start resets the
            // code to 0.
            progressListener = new TaskListener() {
                @Override
                public void onCompleted(int downloadId, String path) {
                    DownloadTaskEntity task = repository.getTask(downloadId);
                    if (task == null) {
                        return;
                    }
                    task.preTaskStatus = 4;
                    // Only completion also stamps finishTime, using wall-clock milliseconds.
                    task.finishTime = System.currentTimeMillis();
                    repository.updateTask(task);
                }

                @Override
                public void onPending(int downloadId) {
                    DownloadTaskEntity task = repository.getTask(downloadId);
                    if (task == null) {
                        return;
                    }
                    task.preTaskStatus = 1;
                    repository.updateTask(task);
                }

                @Override
                public void onProgress(int downloadId, long downloadedBytes, long totalBytes, int overallProgress) {
                    DownloadTaskEntity task = repository.getTask(downloadId);
                    if (task == null) {
                        return;
                    }
                    // Only the status is saved on each progress report; the byte counts passed in
                    // are not written to the row here.
                    task.preTaskStatus = 2;
                    repository.updateTask(task);
                }

                @Override
                public void onError(int downloadId, long downloadedBytes, long totalBytes, int overallProgress, @Nullable Throwable error) {
                    DownloadTaskEntity task = repository.getTask(downloadId);
                    if (task == null) {
                        return;
                    }
                    // An error report with a null throwable is recorded as 5 rather than -1.
                    if (error != null) {
                        task.preTaskStatus = -1;
                    } else {
                        task.preTaskStatus = 5;
                    }
                    repository.updateTask(task);
                }

                // Speed reports change nothing in the stored row.
                @Override
                public void onSpeed(int downloadId, long downloadedBytes, long totalBytes, long overallSpeed, int progress) {

                }
            };
        }
    }

    /**
     * create writes the new download id into this object, so later start, pause and delete calls
     * on the same manager act on that row.
     */
    private DownloadRequestBuilder request;

    /**
     * build wraps this same builder object, so fields set on it after build are still seen by the
     * manager.
     */
    public static final class DownloadRequestBuilder {
        boolean needNotification = true;
        /**
         * Zero means no stored task yet; checkValid rejects it, and create replaces it with the
         * stored row's id.
         */
        int downloadId;
        @Nullable
        String url;
        @Nullable
        String directory;
        @Nullable
        String fileName;
        @Nullable
        String mimeType;
        @Nullable
        String userAgent;
        @Nullable
        String contentDisposition;
        long contentLength;
        /**
         * Attached to the engine task by start and pause, and also sent onError when start or
         * pause fails.
         */
        @Nullable
        TaskListener listener;
        /**
         * Receives the outcome of create, start, pause and delete, in addition to any callback
         * passed to those methods.
         */
        @Nullable
        TaskCallback<DownloadTaskInfo> callback;
        /**
         * Controls only whether notifyWhenDone posts change events; needNotification is the flag
         * that goes into the stored row.
         */
        boolean notifyEnabled = true;

        /**
         * For acting on an existing stored task; url, directory and the other request fields stay
         * null.
         */
        public DownloadRequestBuilder(int downloadId) {
            this.downloadId = downloadId;
        }

        /**
         * For creating a new task; a null directory or file name is filled in by create.
         */
        public DownloadRequestBuilder(@NonNull String url, @Nullable String directory, @Nullable String fileName) {
            this.url = url;
            this.directory = directory;
            this.fileName = fileName;
        }

        public DownloadRequestBuilder() {
        }


        /**
         * needNotification already starts true, so this only sets it again before it is passed to
         * createTask.
         */
        public final DownloadRequestBuilder showNotification() {
            this.needNotification = true;
            return this;
        }

        public final DownloadRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public final DownloadRequestBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }


        public final DownloadRequestBuilder setContentDisposition(String contentDisposition) {
            this.contentDisposition = contentDisposition;
            return this;
        }


        /**
         * Passed to createTask unchanged; it stays 0 when never set.
         */
        public final DownloadRequestBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public final DownloadTaskManager build() {
            return new DownloadTaskManager(this);
        }

        /**
         * Called first inside the background callables of start, pause and deleteTask, so a zero
         * id surfaces as a faulted Task rather than a throw at the caller.
         */
        protected final void checkValid() {
            if (this.downloadId == 0) {
                throw new IllegalArgumentException("download is 0, not legal");
            }
        }
    }


    public DownloadTaskManager(DownloadRequestBuilder request) {
        this.request = request;
    }

    /**
     * Resolves a directory and a unique file name, stores a new task row, then starts it. The Task
     * returned by notifyWhenDone is not kept, so the caller learns the outcome only through
     * callbacks.
     */
    public final void create(@Nullable final TaskCallback<DownloadTaskInfo> callback) {
        final DownloadTaskContext ctx = context;
        final DownloadRequestBuilder req = request;//强引用
        // A creation failure goes to the caller's callback as well as to req.callback; on success
        // the caller hears the outcome of the start that follows.
        TaskCallback<DownloadTaskInfo> createCallback = new TaskCallback<DownloadTaskInfo>() {
            @Override
            public void onSuccess(DownloadTaskInfo result) {
                // once created, start the download and report its result to the caller
                DownloadTaskManager.this.start(true, new TaskCallback<DownloadTaskInfo>() {
                    @Override
                    public void onSuccess(DownloadTaskInfo info) {
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onError(@Nullable String errMsg) {
                        if (callback != null) {
                            callback.reportError(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onError(@Nullable String errMsg) {
                if (callback != null) {
                    callback.reportError(errMsg);
                }
            }
        };
        this.notifyWhenDone(Task.<DownloadTaskInfo>callInBackground(new Callable<DownloadTaskInfo>() {
            @Override
            public DownloadTaskInfo call() throws Exception {
                if (!UrlUtils.isValidUrl(req.url)) {
                    throw new IllegalArgumentException("url not legal");
                }
                // An empty directory falls back to the default. After trimming, trailing
                // separators are stripped so joining adds exactly one: "/sdcard/dl//" becomes
                // "/sdcard/dl", and the file path is "/sdcard/dl/a.txt".
                String dir = req.directory;
                if (StringUtils.isEmpty(dir)) {
                    dir = DownloadFileUtils.getDownloadDirectory();
                }
                dir = dir.trim();
                while (dir.endsWith(File.separator)) {
                    dir = dir.substring(0, dir.length() - 1);
                }
                // If the directory cannot be made, the default download directory is used without
                // being created or checked again here.
                if (!FileUtils.makeDirs(dir + File.separator)) {
                    dir = DownloadFileUtils.getDownloadDirectory();
                }
                String fileName = req.fileName;
                String url = req.url;
                // With no name given, it is derived from the URL alone; the other two arguments
                // are passed as null.
                if (StringUtils.isEmpty(fileName)) {
                    fileName = DownloadFileUtils.resolveFileName(url, null, null);
                }
                String filePath = dir + File.separator + fileName;
                // Rejects names that resolve outside the directory after canonicalisation, such as
                // "../x.apk"; an IOException from that check also faults the task.
                if (!isInsideDirectory(dir, filePath)) {
                    throw new IllegalArgumentException("file name not legal:" + fileName);
                }
                // When makeDirs fails for the file path, this whole block is skipped and the
                // "error dir" exception below is thrown.
                if (FileUtils.makeDirs(filePath)) {
                    //name safe
                    int count = 1;
                    String originName = fileName;
                    // A name is renamed while a file with it exists or another stored task already
                    // has the id generated from the URL and that path. Suffixes (1) through (10)
                    // are tried, and count 11 throws.
                    while (FileUtils.isFile(dir + File.separator + fileName) || ctx.repository.hasDownloadId(FileDownloadUtils.generateId(url, dir + File.separator + fileName))) {
                        if (count > 10) {
                            //防止循环错误
                            throw new IllegalStateException("can't generate file name:index out of range");
                        }
                        StringBuilder builder = new StringBuilder();
                        // The base is the part after the last separator and before the last dot,
                        // and it is always built from the original name. So "report.pdf" tries
                        // "report(1)." and then "report(2).", each followed by getFileExtension of
                        // "report.pdf", not "report(1)(2)". A name with no dot is used whole.
                        builder.append(
                                TextUtils.isEmpty(originName) ? originName :
                                        (originName.lastIndexOf(".") == -1 ?
                                                (originName.lastIndexOf(File.separator) == -1 ? originName :
                                                        (originName.substring(originName.lastIndexOf(File.separator) + 1)))
                                                        :
                                                (originName.lastIndexOf(File.separator) == -1 ?
                                                        (originName.substring(0, originName.lastIndexOf("."))) :
                                                        (originName.lastIndexOf(File.separator) < originName.lastIndexOf(".") ?
                                                                (originName.substring(originName.lastIndexOf(File.separator) + 1, originName.lastIndexOf("."))) :
                                                                (originName.substring(originName.lastIndexOf(File.separator) + 1)))))
                        ).append("(").append(count).append(").");
                        builder.append(FileUtils.getFileExtension(originName));
                        fileName = builder.toString();
                        count++;
                    }
                    // The final name is joined into filePath again and checked once more for an
                    // existing file before the row is stored.
                    filePath = dir + File.separator + fileName;
                    if (FileUtils.isFile(filePath)) {
                        throw new IllegalStateException("file exists:" + filePath);
                    }
                    DownloadTaskEntity task = ctx.repository.createTask(req.url, dir, fileName, req.mimeType, req.userAgent, req.contentDisposition, req.contentLength, req.needNotification);
                    if (task != null) {
                        // Writing the id back into the shared request lets the start call made by
                        // createCallback find this row.
                        req.downloadId = task.downloadId;
                        return TaskMapper.fromEntity(task);
                    }
                }
                // Reached when makeDirs fails for the file path or createTask returns null.
                throw new IllegalStateException("error dir:" + filePath);
            }
        }).continueWith(new Continuation<DownloadTaskInfo, Void>() {
            @Override
            public Void then(Task<DownloadTaskInfo> task) {
                // On the UI thread, createCallback starts the download on success or reports the
                // error. req.callback then gets the creation result itself, before the start
                // result reaches the caller.
                if (createCallback != null) {
                    createCallback.handleTask(task);
                }
                if (req.callback != null) {
                    req.callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR));
    }

    /**
     * Starts without marking the task as user-controlled and without a per-call callback.
     */
    public final Task<Void> start() {
        return start(false, null);
    }


    /**
     * Loads the stored row, sets userControlStatus to 1 when userInitiated, and resets
     * preTaskStatus to 0. It saves the row before checking the URL and directory, so a failed
     * check still leaves those values stored.
     */
    public final Task<Void> start(final boolean userInitiated, @Nullable final TaskCallback<DownloadTaskInfo> callback) {
        final DownloadTaskContext ctx = context;
        final DownloadRequestBuilder req = request;//强引用
        return notifyWhenDone(Task.<DownloadTaskInfo>callInBackground(new Callable<DownloadTaskInfo>() {
            @Override
            public DownloadTaskInfo call() throws Exception {
                req.checkValid();

                DownloadTaskEntity task = ctx.repository.getTask(req.downloadId);
                if (task == null) {
                    throw new IllegalStateException("start error:no find task");
                }
                if (userInitiated) {
                    task.userControlStatus = 1;
                }
                task.preTaskStatus = 0;
                ctx.repository.updateTask(task);
                // The URL and path checks below use the values mapped from the stored row, not the
                // request's own url, directory and fileName.
                DownloadTaskInfo download = TaskMapper.fromEntity(task);


                if (!UrlUtils.isValidUrl(download.url)) {
                    throw new IllegalArgumentException("url not legal");
                }

                String filePath = download.dir + File.separator + download.fileName;
                if (!FileUtils.makeDirs(filePath)) {
                    throw new IllegalArgumentException("dir error:" + filePath);
                }

                // The shared progress listener goes to the engine, and req.listener is then added
                // under the id that enqueue returned, not under req.downloadId.
                int downloadId = DownloadManager.getInstance().enqueue(download.url, download.getFilePath(), ctx.progressListener);
                DownloadManager.getInstance().addListener(downloadId, req.listener);

                return download;
            }
        }).continueWith(new Continuation<DownloadTaskInfo, Void>() {
            @Override
            public Void then(final Task<DownloadTaskInfo> task) {
                // When either isFaulted() or isCancelled() is true, the caller's listener gets
                // onError with the stored byte counts, or zeros when the task row is gone. A null
                // from getError() becomes a generic exception, so onError never receives null.
                if (task.isFaulted() || task.isCancelled()) {
                    Throwable error = task.getError();
                    if (error == null) {
                        error = new IllegalStateException("notify error");
                    }
                    if (req.listener != null) {
                        DownloadTaskEntity stored = ctx.repository.getTask(req.downloadId);
                        if (stored != null) {
                            DownloadTaskInfo taskInfo = TaskMapper.fromEntity(stored);
                            req.listener.onError(req.downloadId, taskInfo.downloadedBytes, taskInfo.totalBytes, taskInfo.progress, error);
                        } else {
                            req.listener.onError(req.downloadId, 0, 0, 0, error);
                        }
                    }
                }
                if (req.callback != null || callback != null) {
                    // Both callbacks run together in a separate Task.call with Task.UI_THREAD_EXECUTOR; the caller's
                    // callback runs first.
                    Task.call(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (callback != null) {
                                callback.handleTask(task);
                            }
                            if (req.callback != null) {
                                req.callback.handleTask(task);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR));
    }

    /**
     * Sets userControlStatus to 2, saves the row, attaches req.listener and pauses the engine
     * task. If the stored row is missing, the engine task is still paused before the failure is
     * raised.
     */
    public final Task<Void> pause(@Nullable final TaskCallback<DownloadTaskInfo> callback) {
        final DownloadTaskContext ctx = context;
        final DownloadRequestBuilder req = request;//强引用
        return notifyWhenDone(Task.<DownloadTaskInfo>callInBackground(new Callable<DownloadTaskInfo>() {
            @Override
            public DownloadTaskInfo call() throws Exception {
                req.checkValid();
                DownloadTaskEntity task = ctx.repository.getTask(req.downloadId);
                if (task == null) {
                    DownloadManager.getInstance().pauseTask(req.downloadId);
                    throw new IllegalStateException("pause error:no such task");
                }
                task.userControlStatus = 2;
                ctx.repository.updateTask(task);
                // The listener is attached before pauseTask is called.
                DownloadManager.getInstance().addListener(req.downloadId, req.listener);
                DownloadManager.getInstance().pauseTask(req.downloadId);
                return TaskMapper.fromEntity(task);
            }
        }).continueWith(new Continuation<DownloadTaskInfo, Void>() {
            @Override
            public Void then(final Task<DownloadTaskInfo> task) {
                // Error reporting matches start: a null error becomes a generic exception, and the
                // listener gets the stored byte counts or zeros when the row is gone.
                if (task.isFaulted() || task.isCancelled()) {
                    Throwable error = task.getError();
                    if (error == null) {
                        error = new IllegalStateException("notify error");
                    }
                    if (req.listener != null) {
                        DownloadTaskEntity stored = ctx.repository.getTask(req.downloadId);
                        if (stored != null) {
                            DownloadTaskInfo taskInfo = TaskMapper.fromEntity(stored);
                            req.listener.onError(req.downloadId, taskInfo.downloadedBytes, taskInfo.totalBytes, taskInfo.progress, error);
                        } else {
                            req.listener.onError(req.downloadId, 0, 0, 0, error);
                        }
                    }
                }
                // As in start, both callbacks run in one UI-thread call, with the per-call
                // callback first.
                if (req.callback != null || callback != null) {
                    Task.call(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (callback != null) {
                                callback.handleTask(task);
                            }
                            if (req.callback != null) {
                                req.callback.handleTask(task);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR));
    }

    /**
     * force is passed on as deleteTask's force flag.
     */
    public final Task<Void> delete(boolean force) {
        return deleteTask(force);
    }

    /**
     * Pauses the engine task, removes the stored row and fails if no row came back. Files go only
     * when forced or not in display status 4. Only req.callback is notified, on the background
     * executor, unlike start and pause.
     */
    public final Task<Void> deleteTask(final boolean force) {
        final DownloadTaskContext ctx = context;
        final DownloadRequestBuilder req = request;//强引用
        return notifyWhenDone(Task.<DownloadTaskInfo>callInBackground(new Callable<DownloadTaskInfo>() {
            @Override
            public DownloadTaskInfo call() throws Exception {
                req.checkValid();
                // The engine task is paused first, before the row and its files are removed.
                DownloadManager.getInstance().pauseTask(req.downloadId);
                DownloadTaskEntity task = ctx.repository.deleteTask(req.downloadId);
                if (task == null) {
                    throw new IllegalStateException("delete error");
                }
                DownloadTaskInfo taskInfo = TaskMapper.fromEntity(task);
                // completed files are kept unless deletion is forced
                if (force || taskInfo.getDisplayStatus() != 4) {
                    FileUtils.deleteRecursively(task.getPath());
                }
                return taskInfo;
            }
        }).continueWith(new Continuation<DownloadTaskInfo, Void>() {
            @Override
            public Void then(Task<DownloadTaskInfo> task) {
                if (req.callback != null) {
                    req.callback.handleTask(task);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR));
    }

    /**
     * For example, with dir "/data/dl", the path "/data/dl/../x" canonicalises to "/data/x", which
     * lacks the prefix "/data/dl/", so the result is false. Adding the separator to the prefix
     * also keeps "/data/dl2/a" from matching "/data/dl".
     */
    private static boolean isInsideDirectory(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Runs postChangeEvent on the UI thread after the task finishes, whatever its outcome. A null
     * task, or notifyEnabled false, returns the task unchanged.
     */
    private Task<Void> notifyWhenDone(Task<Void> task) {
        if (task != null && request.notifyEnabled) {
            return task.continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    postChangeEvent();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return task;
    }

    /**
     * Posts an IntegerValueHolder with value 1 to the default EventBus. Being static, it can be
     * called without a manager instance.
     */
    public static void postChangeEvent() {
        IntegerValueHolder event = new IntegerValueHolder();
        event.value = 1;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
