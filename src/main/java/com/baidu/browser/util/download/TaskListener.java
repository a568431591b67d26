/*
 * Lifecycle callbacks for a download keyed by task id; progress is 0-100, and onError also reports
 * pauses with a null throwable.
 */
package com.baidu.browser.util.download;

import android.support.annotation.Nullable;

public interface TaskListener {
	
	void onPending(int id);
	
	void onProgress(int id, long currentSize, long totalSize, int progress);
	
	void onError(int id, long currentSize, long totalSize, int progress, @Nullable Throwable e);
	
	void onSpeed(int id, long currentSize, long totalSize, long speed, int progress);
	
	void onCompleted(int id, String path);
	
}
