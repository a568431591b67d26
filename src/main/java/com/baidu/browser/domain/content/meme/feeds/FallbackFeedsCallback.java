package com.baidu.browser.domain.content.meme.feeds;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

/** 缓存查询失败或为空时，改从本地store读取，并回写缓存 */
final class FallbackFeedsCallback implements Continuation {

	final MemeFeedsInteractor interactor;

	final String anchorId;

	FallbackFeedsCallback(MemeFeedsInteractor interactor, String anchorId) {
		this.interactor = interactor;
		this.anchorId = anchorId;
	}

	/**
	 * Non-empty cache rows pass through. Otherwise, including when isFaulted() or isCancelled()
	 * holds, older rows for anchorId are read from feedLoader and written back into memeCache.
	 */
	@Override
	public Object then(Task task) {
		if(task.isFaulted() || task.isCancelled())
			return interactor.feedLoader.fetchOlder(anchorId)
					.continueWithTask(new CacheSaveCallback(interactor), Task.UI_THREAD_EXECUTOR);

		final List rows = (List) task.getResult();
		if(rows != null && !rows.isEmpty())
			return task;

		return interactor.feedLoader.fetchOlder(anchorId)
				.continueWithTask(new CacheSaveCallback(interactor), Task.UI_THREAD_EXECUTOR);
	}

}
