package com.baidu.browser.util.download;

import android.util.SparseArray;

final class TaskHolderPool {
	
	private SparseArray<TaskDownloadListener> tasks;
	
	protected TaskHolderPool() {
		this.tasks = new SparseArray<>();
	}

	/**
	 * Never returns null: an unknown id gets a new holder, which is stored under that id.
	 */
	public final TaskDownloadListener getOrCreate(int id) {
		TaskDownloadListener holder = this.tasks.get(id);
		if (holder == null) {
			holder = new TaskDownloadListener();
		}
		this.tasks.put(id, holder);
		return holder;
	}
	
}
