package com.baidu.browser.domain.content.meme.feeds;

import a.g;
import a.i;

import java.util.List;

/**
 * Same rule as CacheFeedsCallback: it saves non-empty rows into memeCache and always returns the
 * incoming task.
 */
final class CacheSaveCallback implements g {

	final MemeFeedsInteractor interactor;

	CacheSaveCallback(MemeFeedsInteractor interactor) {
		this.interactor = interactor;
	}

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
