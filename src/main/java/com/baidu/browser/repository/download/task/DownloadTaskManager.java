/*
 * Keeps download task records in the database through one shared instance. createTask builds an
 * entity, derives its downloadId from the url and the full path, and inserts it only if no row
 * with that id exists. updateTask, deleteTask and getTask then address the row by that id, and
 * getAllTasks lists every row, newest first. Each public method except getInstance is synchronized
 * on the one instance, so their check-then-write steps do not interleave.
 */
package com.baidu.browser.repository.download.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.repository.download.entity.DownloadTaskEntity;
import com.baidu.browser.repository.download.entity.DownloadTaskEntityColumns;
import com.baidu.browser.util.StringUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class DownloadTaskManager {

    /**
     * Declared volatile so that, under the double-checked locking in getInstance, a thread that
     * sees a non-null reference also sees the fully constructed object.
     */
    private static volatile DownloadTaskManager instance;

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    private DownloadTaskManager() {
    }

    /**
     * 新建一个下载任务，先检查db中是否有downloadId相关联的记录
     * <p/>
     * 若有，则返回null
     */
    public final synchronized DownloadTaskEntity createTask(@NonNull String url, @NonNull String dir, @NonNull String fileName,
            @Nullable String mimeType, @Nullable String userAgent, @Nullable String contentDisposition,
            long contentLength, boolean needNotification) {
        // Returns null before touching the database when url, dir or fileName is null or empty.
        if (StringUtils.isEmpty(url)
                || StringUtils.isEmpty(dir)
                || StringUtils.isEmpty(fileName)) {
            return null;
        }

        DownloadTaskEntity taskEntity = new DownloadTaskEntity();
        taskEntity.url = url;
        taskEntity.dir = dir;
        taskEntity.fileName = fileName;
        taskEntity.needNotification = needNotification;
        taskEntity.mimeType = mimeType;
        taskEntity.userAgent = userAgent;
        taskEntity.contentDisposition = contentDisposition;
        taskEntity.contentLength = contentLength;

        // init downloadId
        if (!StringUtils.isEmpty(taskEntity.getPath())) {
            // generateId derives the id from url and path, so the same url saved to the same file
            // gets the same id. This is what lets the exists check below catch a duplicate.
            taskEntity.downloadId = FileDownloadUtils.generateId(url, taskEntity.getPath());
        }

        // init start time
        taskEntity.startTime = System.currentTimeMillis();
        // init UserControlStatus
        taskEntity.userControlStatus = 1;

        // A duplicate returns null and leaves the stored row unchanged, so from the result alone a
        // caller cannot tell it apart from invalid input.
        if (taskEntity.exists()) {
            return null;
        }

        taskEntity.insert();

        return taskEntity;
    }

    /**
     * 从数据库中删除指定的下载任务记录
     *
     * @return 若db中存在被删除版本的实例，则返回删除实例，否则返回null
     */
    @Nullable
    public final synchronized DownloadTaskEntity deleteTask(int downloadId) {
        DownloadTaskEntity taskRecord = null;
        // An id of 0 is treated as no task: nothing is looked up and null is returned.
        if (downloadId != 0) {
            taskRecord = getTask(downloadId);

            if (taskRecord != null) {
                taskRecord.delete();
            }
        }
        return taskRecord;
    }

    /**
     * 更新db中的任务信息
     */
    public final synchronized boolean updateTask(@NonNull DownloadTaskEntity taskEntity) {
        // Requires a non-zero id, a non-empty url, dir and fileName, and an existing row;
        // otherwise nothing is written and false is returned.
        if (taskEntity.downloadId != 0
                && !StringUtils.isEmpty(taskEntity.dir)
                && !StringUtils.isEmpty(taskEntity.fileName)
                && !StringUtils.isEmpty(taskEntity.url)
                && taskEntity.exists()) {

            taskEntity.update();

            return true;
        }
        return false;
    }

    @Nullable
    public final synchronized List<DownloadTaskEntity> getAllTasks() {
        // orderBy with false sorts startTime in descending order, so the most recently created
        // task comes first.
        return SQLite.select()
                .from(DownloadTaskEntity.class)
                .orderBy(DownloadTaskEntityColumns.startTimeColumn, false)
                .queryList();
    }

    /**
     * get a base task.
     *
     * @param downloadId download id.
     * @return base task entity.
     */
    @Nullable
    public final synchronized DownloadTaskEntity getTask(int downloadId) {
        return SQLite.select()
                .from(DownloadTaskEntity.class)
                .where(DownloadTaskEntityColumns.downloadIdColumn.eq(downloadId))
                .querySingle();
    }

    /**
     * 判断某个指定的任务是否已经存在db中
     */
    public final synchronized boolean hasDownloadId(int downloadId) {
        DownloadTaskEntity entity = getTask(downloadId);
        // A stored row whose downloadId is 0 still reports false.
        return entity != null && entity.downloadId != 0;
    }
}
