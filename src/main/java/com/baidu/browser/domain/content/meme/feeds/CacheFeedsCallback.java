package com.baidu.browser.domain.content.meme.feeds;

import a.g;
import a.i;

import java.util.List;

/** 解析本地store返回缓存列表，若存在，则更新缓存 */
final class CacheFeedsCallback implements g {

	final MemeFeedsInteractor interactor;

	CacheFeedsCallback(MemeFeedsInteractor interactor) {
		this.interactor = interactor;
	}

	/**
	 * Hands back the incoming task on every path. Rows are saved only when neither d() nor c()
	 * holds and the list is non-empty.
	 */
	@Override
	public Object a(i task) {
		if(task.d() || task.c())
			return task;

		final List rows = (List) task.e();
		if(rows == null || rows.isEmpty())
			return task;

		interactor.memeCache.saveFeeds(rows);
		return task;
	}

}
