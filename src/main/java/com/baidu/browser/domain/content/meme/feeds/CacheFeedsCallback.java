package com.baidu.browser.domain.content.meme.feeds;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

/** 解析本地store返回缓存列表，若存在，则更新缓存 */
final class CacheFeedsCallback implements Continuation {

	final MemeFeedsInteractor interactor;

	CacheFeedsCallback(MemeFeedsInteractor interactor) {
		this.interactor = interactor;
	}

	/**
	 * Hands back the incoming task on every path. Rows are saved only when neither isFaulted() nor
	 * isCancelled() holds and the list is non-empty.
	 */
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
