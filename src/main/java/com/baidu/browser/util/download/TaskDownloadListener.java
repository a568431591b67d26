/*
 * Receives the download library's callbacks for one task id and forwards them to each registered
 * TaskListener, then to the manager's global listener, turning byte counts into a 0-100
 * percentage. It also computes a speed from the bytes gained since the connection. On completion,
 * pause or error it calls back into DownloadManager to drop the task from the running list and
 * start the next pending one, which is how a running slot frees up.
 */
package com.baidu.browser.util.download;

import com.baidu.browser.util.NetworkUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import java.util.concurrent.CopyOnWriteArrayList;

final class TaskDownloadListener extends FileDownloadLargeFileListener {
	
	/**
	 * Read once when the holder is created.
	 */
	private TaskListener globalListener;
	
	/**
	 * Copy-on-write lets a callback iterate while another thread adds a listener.
	 */
	private CopyOnWriteArrayList<TaskListener> listeners;
	
	private BaseDownloadTask task;
	private long lastUpdateTime;
	private long lastSoFar;
	private long speed;
	
	public TaskDownloadListener() {
		this.globalListener = DownloadManager.getInstance().getGlobalListener();
		this.listeners = new CopyOnWriteArrayList<>();
	}
	
	public final void setTask(BaseDownloadTask task) {
		this.task = task;
	}

	@Override
	protected final void pending(BaseDownloadTask task, long pos, long count) {
		int progress = 0;
		if (count != 0) {
			// The float cast keeps the ratio fractional: pos 512 of 2048 gives 0.25 × 100 = 25. A
			// zero count stays at 0.
			progress = (int)(((float)pos / (float)count) * 100f);
		}
		for (TaskListener listener : this.listeners) {
			if (listener != null) {
				listener.onProgress(task.getId(), pos, count, progress);
			}
		}
		if (this.globalListener != null) {
			this.globalListener.onProgress(task.getId(), pos, count, progress);
		}
	}

	@Override
    protected final void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint,
            long soFarBytes, long totalBytes) {
        super.connected(task, etag, fromBreakpoint, soFarBytes, totalBytes);
        int progress = 0;
        if (totalBytes != 0) {
            progress = (int)(((float) soFarBytes / (float) totalBytes) * 100f);
        }
        for (TaskListener listener : this.listeners) {
            if (listener != null) {
                listener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
            }
        }
        if (this.globalListener != null) {
            this.globalListener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
        }
        // These two values are the baseline for the speed computed in progress(); they are set only here.
        this.lastSoFar = soFarBytes;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected final void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        int progress = 0;
        if (totalBytes != 0) {
            progress = (int) (((float) soFarBytes / (float) totalBytes) * 100f);
        }
        // Elapsed whole seconds since connected; anything under one second counts as 1 so the
        // division never divides by zero.
        long time = (System.currentTimeMillis() - this.lastUpdateTime) / 1000;
        if (time == 0) {
            time++;
        }
        // An average since the connection: 5,000,000 bytes now, a baseline of 1,000,000 and 4.5 s
        // elapsed (truncated to 4) give 1,000,000 bytes per second.
        long tempSpeed = (soFarBytes - this.lastSoFar) / time;
        for (TaskListener listener : this.listeners) {
            if (listener != null) {
                // During downloading, listeners receive onSpeed rather than onProgress.
                listener.onSpeed(task.getId(), soFarBytes, totalBytes, tempSpeed, progress);
            }
        }
        this.speed = tempSpeed;
        if (this.globalListener != null) {
            this.globalListener.onSpeed(task.getId(), soFarBytes, totalBytes, tempSpeed, progress);
        }
    }

    @Override
    protected final void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);

        // Acts only when retryingTimes equals the task's auto-retry count and no network is available.
        boolean autoRetry = retryingTimes == task.getAutoRetryTimes();
        if (autoRetry
                && !NetworkUtils
                .isNetworkAvailable(AppContextHolder.getAppContext())) {
            task.pause();
        }
    }

    @Override
    protected final void completed(BaseDownloadTask task) {
        for (TaskListener listener : this.listeners) {
            if (listener != null) {
                listener.onCompleted(task.getId(), task.getPath());
            }
        }
        if (this.globalListener != null) {
            this.globalListener.onCompleted(task.getId(), task.getPath());
        }

        // Listeners are told first, then the task is cleared so the next pending task can start.
        int id = task.getId();
        clearTask(id);
    }

    @Override
    protected final void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // A pause is reported through onError with a null throwable, which is how listeners tell
        // it apart from a failure.
        dispatchError(task.getId(), soFarBytes, totalBytes, null);
    }

    @Override
    protected final void error(BaseDownloadTask task, Throwable e) {
        // The large-file getters return long sizes, so files over the int range report correct
        // sizes.
        long totalSize = task.getLargeFileTotalBytes();
        long currentSize = task.getLargeFileSoFarBytes();

        dispatchError(task.getId(), currentSize, totalSize, e);
    }

    /**
     * The same url and path is already being downloaded by another task; that task's events carry
     * on, so this one reports nothing.
     */
    @Override
    protected final void warn(BaseDownloadTask task) {
    }
    
    /**
     * Shared by pause, error and the manager's removal of a queued task; it always ends with
     * clearTask. For a task that never ran, the running list is unchanged, but the next pending
     * task is still started.
     */
    protected final void dispatchError(int id, long currentSize, long totalSize, Throwable e) {
		int progress = 0;
		if (totalSize != 0) {
			progress = (int)(((float)currentSize / (float)totalSize) * 100f);
		}
		for (TaskListener listener : this.listeners) {
			if (listener != null) {
				listener.onError(id, currentSize, totalSize, progress, e);
			}
		}
		if (this.globalListener != null) {
			this.globalListener.onError(id, currentSize, totalSize, progress, e);
		}

        clearTask(id);
	}

    /**
     * No clearTask here, since the task is still waiting for a slot.
     */
    public final void dispatchPending(int id) {
        for (TaskListener listener : this.listeners) {
            if (listener != null) {
                listener.onPending(id);
            }
        }
        if (this.globalListener != null) {
            this.globalListener.onPending(id);
        }
    }

	
	/**
	 * Null and repeated listeners are ignored, so enqueuing again with the same listener does not
	 * double its events.
	 */
	public final void addListener(TaskListener listener) {
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	/**
	 * Starts the next queued task with a null listener, relying on the listeners already held in
	 * that task's pooled holder.
	 */
	private static void clearTask(int id) {
        DownloadManager.getInstance().removeRunningTask(id);
		
		DownloadTask task = DownloadManager.getInstance().pollPendingTask();
		if (task != null) {
			DownloadManager.getInstance().startTask(task.getId(), null);
		}
	}
	
}
