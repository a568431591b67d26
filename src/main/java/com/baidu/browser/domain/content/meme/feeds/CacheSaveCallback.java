/*
 * Bolts continuation that saves a finished task's non-empty row list into the interactor's
 * memeCache; faulted, cancelled, null or empty results skip the save, and the same task is
 * returned.
 */
package com.baidu.browser.domain.content.meme.feeds;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

final class CacheSaveCallback implements Continuation {

	final MemeFeedsInteractor interactor;

	CacheSaveCallback(MemeFeedsInteractor interactor) {
		this.interactor = interactor;
	}

	@Override
	public Object then(Task task) {
		if(task.isFaulted() || task.isCancelled())
			return task;

		final List rows = (List) task.getResult();
		if(rows == null || rows.isEmpty())
			return task;

		interactor.memeCache.saveFeeds(rows);
		return task;
	}

}
