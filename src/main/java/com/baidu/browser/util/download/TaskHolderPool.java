/*
 * Keeps one TaskDownloadListener per task id, creating it on first request so every later caller
 * adds to the same holder.
 */
package com.baidu.browser.util.download;

import android.util.SparseArray;

final class TaskHolderPool {
	
	private SparseArray<TaskDownloadListener> holders;
	
	protected TaskHolderPool() {
		this.holders = new SparseArray<>();
	}

	public final TaskDownloadListener getOrCreate(int id) {
		TaskDownloadListener holder = this.holders.get(id);
		if (holder == null) {
			holder = new TaskDownloadListener();
		}
		this.holders.put(id, holder);
		return holder;
	}
	
}
