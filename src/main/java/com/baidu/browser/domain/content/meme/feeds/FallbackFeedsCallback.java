package com.baidu.browser.domain.content.meme.feeds;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

/** 缓存查询失败或为空时，改从本地store读取，并回写缓存 */
final class FallbackFeedsCallback implements Continuation {

	final MemeFeedsInteractor interactor;

	final String fromUpt;

	FallbackFeedsCallback(MemeFeedsInteractor interactor, String upt) {
		this.interactor = interactor;
		this.fromUpt = upt;
	}

	/**
	 * Non-empty cache rows pass through. Otherwise, including when d() or c() holds, older rows
	 * for fromUpt are read from memeLocalStore and written back into memeCache.
	 */
	@Override
	public Object then(Task task) {
		if(task.isFaulted() || task.isCancelled())
			return interactor.memeLocalStore.fetchOlder(fromUpt)
					.continueWithTask(new CacheSaveCallback(interactor), Task.UI_THREAD_EXECUTOR);

		final List rows = (List) task.getResult();
		if(rows != null && !rows.isEmpty())
			return task;

		return interactor.memeLocalStore.fetchOlder(fromUpt)
				.continueWithTask(new CacheSaveCallback(interactor), Task.UI_THREAD_EXECUTOR);
	}

}
