package com.baidu.browser.domain.content.meme.feeds;

import a.g;
import a.i;

import java.util.List;

/** 缓存查询失败或为空时，改从本地store读取，并回写缓存 */
final class FallbackFeedsCallback implements g {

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
	public Object a(i task) {
		if(task.d() || task.c())
			return interactor.memeLocalStore.fetchOlder(fromUpt)
					.b(new CacheSaveCallback(interactor), i.b_3);

		final List rows = (List) task.e();
		if(rows != null && !rows.isEmpty())
			return task;

		return interactor.memeLocalStore.fetchOlder(fromUpt)
				.b(new CacheSaveCallback(interactor), i.b_3);
	}

}
