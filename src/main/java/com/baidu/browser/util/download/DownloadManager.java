/*
 * Keeps a process-wide registry of downloads keyed by an id derived from URL and path, and runs
 * them through the FileDownloader library with at most three running at once. enqueue registers a
 * task and calls startTask, which either starts it with the TaskDownloadListener pooled for its id
 * or puts it in the pending queue. When a download completes, pauses or fails, that listener
 * removes it from the running list and starts the next pending task. init must run before enqueue
 * because it creates the collections.
 */
package com.baidu.browser.util.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.logging.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadManager {
	
	private static volatile DownloadManager instance;
	
	private TaskListener globalListener;
	
	/**
	 * Tasks handed to the downloader; startTask keeps this at three entries before it queues new
	 * ones.
	 */
	private List<DownloadTask> runningTasks;
	
	/**
	 * FIFO of registered tasks waiting for a running slot.
	 */
	private Queue<DownloadTask> pendingTasks;
	
	/**
	 * Every task this manager knows, whether running or pending, found by id.
	 */
	private SparseArray<DownloadTask> tasksById;
	
	private TaskHolderPool taskHolders;
	
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}
	
	private DownloadManager() {}
	
	/**
	 * Configures the download library, turns on its logging only in debug mode and sets its
	 * default save root, then creates empty collections; a second call drops all tracked tasks.
	 */
	public final void init() {
		FileDownloader.setup(AppContextHolder.getAppContext());
		
		FileDownloadLog.NEED_LOG = AppContextHolder.isDebugMode();//for debug model

		FileDownloadUtils.setDefaultSaveRootPath(StoragePaths.getDownloadPath());
		
		this.pendingTasks = new LinkedList<>();
		this.runningTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
		this.tasksById = new SparseArray<>();
		this.taskHolders = new TaskHolderPool();
	}
	
	// 任务查询
	private synchronized DownloadTask findTask(int id) {
		DownloadTask task = null;
		if (this.tasksById != null && this.tasksById.size() > 0) {
			task = this.tasksById.get(id);
		}
		return task;
	}
	
	private synchronized boolean isPending(int id) {
		// Builds a probe holding only the id; DownloadTask.equals compares ids alone, so contains
		// matches the queued task with that id.
		DownloadTask task = new DownloadTask();
		task.setId(id);
		
		return this.pendingTasks.contains(task);
	}
	
	/**
	 * Removes and returns the head of the queue, or null when it is empty; the listener uses this
	 * to start the next task.
	 */
	protected final synchronized DownloadTask pollPendingTask() {
		return this.pendingTasks.poll();
	}
	
	/**
	 * Also drops the id from the registry, so enqueuing the same URL and path later creates a
	 * fresh entry.
	 */
	protected final synchronized void removeRunningTask(int id) {
		Iterator<DownloadTask> iterator = this.runningTasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (task != null && task.getId() == id) {
				iterator.remove();
				this.tasksById.remove(id);
				break;
			}
		}
	}
	
	private synchronized void removePendingTask(int id) {
		Iterator<DownloadTask> iterator = this.pendingTasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (task != null && task.getId() == id) {
				iterator.remove();
				this.tasksById.remove(id);
				break;
			}
		}
	}
	
	/**
	 * Binds the downloader service only when it is not already connected.
	 */
	public static void startService() {
		if (!FileDownloader.getImpl().isServiceConnected()) {
			FileDownloadServiceProxy.getImpl().bindStartByContext(FileDownloadHelper.getAppContext());
		}
	}
	
	public static boolean isServiceRunning() {
		return FileDownloader.getImpl().isServiceConnected();
	}
	
	public static void registerListener(DownloadFinishListener listener) {
		FileDownloader.getImpl().addServiceConnectListener(listener);
	}
	
	public static void unregisterListener(DownloadFinishListener listener) {
		FileDownloader.getImpl().removeServiceConnectListener(listener);
	}
	
	/**
	 * Returns the id of a task that is queued or already running, the value of the library's start
	 * for a new download, or 0 for an unknown id. Example: with three tasks running, a fourth is
	 * offered to the queue once and its listeners get onPending.
	 */
	protected final synchronized int startTask(int id, TaskListener listener) {
		
		int taskId = 0;
		
		DownloadTask task = findTask(id);
		if (task != null) {
			// The listener is added before any branch, so a caller joining a queued or running
			// task still receives that task's later events.
			TaskDownloadListener holder = this.taskHolders.getOrCreate(id);
			holder.addListener(listener);
			
			// Queues only when three or more tasks are running and this task is not one of them.
			if (!(this.runningTasks.size() < 3 || this.runningTasks.contains(task))) {
				if (!this.pendingTasks.contains(task)) {
					this.pendingTasks.offer(task);
				}
				holder.dispatchPending(id);
				taskId = task.getId();
			} else if (!this.runningTasks.contains(task)) {
				this.runningTasks.add(task);
				
				// The pooled holder becomes the library listener, with up to 100 progress
				// callbacks, speed updates at least 400 ms apart and one automatic retry.
				BaseDownloadTask downloadTask = FileDownloader.getImpl().create(task.getUrl())
						.setPath(task.getPath())
						.setCallbackProgressTimes(100)
						.setMinIntervalUpdateSpeed(400)
						.setAutoRetryTimes(1)
						.setListener(holder);
				
				holder.setTask(downloadTask);
				
				taskId = downloadTask.start();
			} else {
				taskId = task.getId();
			}
			
		} else {
			Logger.error("Task does not exist!");
		}
		
		return taskId;
	}
	
	/**
	 * Returns 0 without starting anything when the URL is empty. Enqueuing the same URL and path
	 * twice reuses the registered task and just adds the listener.
	 */
	public final synchronized int enqueue(@NonNull String url, String path, final TaskListener listener) {
		DownloadTask queryTask = null;
		
		DownloadTask task = new DownloadTask();
		task.setUrl(url);
		task.setPath(path);
		
		url = task.getUrl();
		path = task.getPath();
		
		if (!TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(path)) {
				if (!TextUtils.isEmpty(url)) {
					// With no path given, the library's default save file path for the URL is
					// used, so the id below is always computed from a non-empty path.
					path = FileDownloadUtils.getDefaultSaveFilePath(url);
				}
				task.setPath(path);
			}

			// The id depends on both URL and path, so the same URL saved to two paths gives two
			// separate tasks.
			int id = FileDownloadUtils.generateId(url, path);
			queryTask = findTask(id);
			if (queryTask == null) {
				task.setId(id);
				this.tasksById.put(id, task);
				queryTask = task;
			}
		}
		
		return (queryTask != null) ? startTask(queryTask.getId(), listener) : 0;
	}
	
	// 任务管理
	public final synchronized void pauseTask(int id) {
		if (isPending(id)) {
			TaskDownloadListener holder = this.taskHolders.getOrCreate(id);
			removePendingTask(id);
			holder.dispatchError(id, FileDownloader.getImpl().getSoFar(id), FileDownloader.getImpl().getTotal(id), null);
		} else {
			FileDownloader.getImpl().pause(id);
		}
	}
	
	/**
	 * Pending tasks are reported through onError with a null throwable, then every download the
	 * library is running is paused.
	 */
	public final synchronized void pauseAllTasks() {
		Iterator<DownloadTask> iterator = this.pendingTasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if (task != null) {
				int id = task.getId();
				// clear task
				iterator.remove();
				this.tasksById.remove(id);

				// dispatch error
				TaskDownloadListener holder = this.taskHolders.getOrCreate(id);
				holder.dispatchError(id, FileDownloader.getImpl().getSoFar(id), FileDownloader.getImpl().getTotal(id), null);
			}
		}
		
		// pause running task
		FileDownloader.getImpl().pauseAll();
	}
	
	/**
	 * Creates the holder if needed, so a listener added before the task starts still receives its
	 * events.
	 */
	public final synchronized void addListener(int id, final TaskListener listener) {
		this.taskHolders.getOrCreate(id).addListener(listener);
	}
	
	/**
	 * Counts running and pending tasks together; 0 before init.
	 */
	public final int getTaskCount() {
		return tasksById != null ? tasksById.size() : 0;
	}
	
	/**
	 * Codes: 1 queued, 2 starting or connected, 3 downloading, 4 completed, 5 paused or retrying,
	 * -1 error, 0 none of these. The queue check comes first because the library has no record of
	 * a task that never started.
	 */
	public final int getStatus(int id) {
		int taskStatus = 0;
		
		if (isPending(id)) {
			taskStatus = 1;
		} else {

			// The downloader keeps no record of a finished task. Given the path of a task this
			// manager still holds, it reports the finished file as completed (-3).
			DownloadTask known = findTask(id);
			switch (FileDownloader.getImpl().getStatus(id, known != null ? known.getPath() : null)) {
				case FileDownloadStatus.pending:
				case FileDownloadStatus.connected:
					taskStatus = 2;
					break;
				case FileDownloadStatus.progress:
					taskStatus = 3;
					break;
				case FileDownloadStatus.completed:
				case FileDownloadStatus.blockComplete:
					taskStatus = 4;
					break;
				case FileDownloadStatus.paused:
				case FileDownloadStatus.retry:
					taskStatus = 5;
					break;
				case FileDownloadStatus.error:
					taskStatus = -1;
					break;
				// calculate status manually
				default:
					// For a status the switch does not list, a task still in the running list is
					// reported as starting (2), and any other as 0.
					DownloadTask task = new DownloadTask();
					task.setId(id);
					if (this.runningTasks.contains(task)) {
						taskStatus = 2;
					} else {
						taskStatus = 0;
					}
					break;
			}

		}
		
		return taskStatus;
	}

	/**
	 * Both byte counts come directly from the library for the given id.
	 */
	public static long getTotalBytes(int id) {
		return FileDownloader.getImpl()
                .getTotal(id);
	}

	public static long getDownloadedBytes(int id) {
		return FileDownloader.getImpl()
                .getSoFar(id);
	}

    protected final TaskListener getGlobalListener() {
		return this.globalListener;
	}

}
