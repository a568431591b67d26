/*
 * Turns stored entities into DownloadTaskInfo objects and refreshes their status, byte counts and
 * progress from DownloadManager. It falls back to the file on disk when the manager reports a
 * total size of 0.
 */
package com.baidu.browser.domain.download.task;

import android.support.annotation.NonNull;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.repository.download.entity.DownloadTaskEntity;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.download.DownloadFileUtils;
import com.baidu.browser.util.download.DownloadManager;
import com.baidu.browser.util.file.FileUtils;

import java.io.File;

public final class TaskMapper {

    @NonNull
    public static DownloadTaskInfo fromEntity(@NonNull DownloadTaskEntity from) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo(from);
        taskInfo.downloadId = from.downloadId;
        taskInfo.taskType = DownloadFileUtils.resolveFileType(from.url, from.contentDisposition,
                from.mimeType);
        refreshProgress(taskInfo);
        return taskInfo;
    }

    /**
     * Null is ignored, so callers can pass the result of a cache lookup that found nothing.
     */
    public static void refreshProgress(final DownloadTaskInfo task) {
        if (task == null) {
            return;
        }

        final int downloadId = task.downloadId;
        task.status = DownloadManager.getInstance().getStatus(downloadId);
        task.downloadedBytes = DownloadManager.getInstance().getDownloadedBytes(downloadId);
        task.totalBytes = DownloadManager.getInstance().getTotalBytes(downloadId);

        String filePath = task.getFilePath();
        // The downloader forgets a task once it has finished, and only a finished download has
        // its file under the final name, so that file gives the sizes.
        if (task.totalBytes == 0 && FileUtils.isFile(filePath)) {
            task.totalBytes = new File(filePath).length();
            task.downloadedBytes = task.totalBytes;
        }

        long sofar = task.downloadedBytes;
        long total = task.totalBytes;

        // Progress stays 0 when total is 0, or when a non-empty path names a missing file.
        // Otherwise it is sofar times 100 over total, truncated: 250 of 1000 bytes gives 25, and 1
        // of 3 gives 33.
        task.progress = 0;

        if (((StringUtils.isEmpty(filePath) || new File(filePath).exists()) && total != 0)) {
            task.progress = (int) ((float) sofar / (float) total * 100);
            return;
        }
    }
}
