/*
 * Loads meme feed pages and records likes. Each fetch chains Bolts tasks: a repository read, then
 * a UI-thread continuation that works with the cache, then a last step that maps rows to a
 * MemeFeedsModel in the background. CacheFeedsCallback, FallbackFeedsCallback and
 * CacheSaveCallback reach memeCache and feedLoader through package-private fields, so both must be
 * set, as the constructor does, before any fetch. likeMeme and dislikeMeme tell feedLoader first,
 * then set the stored attitude column to 1 or -1 asynchronously.
 */
package com.baidu.browser.domain.content.meme.feeds;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.content.meme.model.MemeFeedsModel;
import com.baidu.browser.repository.content.meme.data.MemeFeedLoader;
import com.baidu.browser.repository.content.meme.data.MemeFeedStore;
import com.baidu.browser.repository.content.meme.entity.MemeFeedItem;
import com.baidu.browser.repository.content.meme.entity.MemeFeedItemColumns;
import com.baidu.browser.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;
import java.util.List;

public final class MemeFeedsInteractor {
	
	/**
	 * Gson needs the full generic type List<Item>, which erasure hides at runtime; the anonymous
	 * TypeToken subclass captures it once for JsonToFeedsModelCallable.
	 */
	static final Type itemListType = new TypeToken<List<MemeFeedsModel.Item>>(){}.getType();

	MemeFeedStore memeCache;

	MemeFeedLoader feedLoader;

	public MemeFeedsInteractor() {
		memeCache = new MemeFeedStore();
		feedLoader = new MemeFeedLoader();
	}
	
	/**
	 * Reads the latest rows from feedLoader and copies any non-empty result into memeCache
	 * before mapping. An empty or null result yields a null model.
	 */
	public Task<MemeFeedsModel> fetchLatestFeeds(String firstId) {
		return feedLoader.fetchLatest(firstId)
			.continueWithTask(new CacheFeedsCallback(this), Task.UI_THREAD_EXECUTOR)
			.continueWithTask(new Continuation(){

				@Override
				public Object then(Task task) {
					// A faulted or cancelled earlier step ends the chain as a failed task carrying
					// task.getError().
					if(task.isCancelled() || task.isFaulted())
						return Task.forError(task.getError());
					
					final List rows = (List) task.getResult();
					// Callers get a null model rather than an empty list when no rows exist.
					if(rows == null || rows.isEmpty())
						return Task.forResult(null);

					return Task.callInBackground(new JsonToFeedsModelCallable(rows));
				}
				
			});
	}
	
	/**
	 * Queries memeCache by lastId first. FallbackFeedsCallback reads older rows from feedLoader
	 * when the cache step has nothing.
	 */
	public Task<MemeFeedsModel> fetchFeeds(final String lastId) {
		return memeCache.queryFeeds(lastId)
			.continueWithTask(new FallbackFeedsCallback(this, lastId), Task.UI_THREAD_EXECUTOR)
			.continueWithTask(new Continuation(){

				@Override
				public Object then(Task task) {
					if(task.isCancelled() || task.isFaulted())
						return Task.forError(task.getError());
					
					final List rows = (List) task.getResult();
					if(rows == null || rows.isEmpty())
						return Task.forResult(null);

					return Task.callInBackground(new JsonToFeedsModelCallable(rows));
				}
				
			});
	}
	
	public void likeMeme(String memeId) {
		feedLoader.like(memeId);
		
		// feedLoader is told first; empty or "-1" ids stop before the database update.
		if(StringUtils.isEmpty(memeId) || "-1".equals(memeId))
			return;
		
		SQLite.update(MemeFeedItem.class)
			.set(MemeFeedItemColumns.attitudeColumn.eq(1))
			.where(MemeFeedItemColumns.idColumn.eq(memeId))
			.async()
			.execute();
	}
	
	public void dislikeMeme(String memeId) {
		feedLoader.dislike(memeId);

		// Same guard as likeMeme, checked only after feedLoader.dislike has already run.
		if(StringUtils.isEmpty(memeId) || "-1".equals(memeId))
			return;
		
		SQLite.update(MemeFeedItem.class)
			.set(MemeFeedItemColumns.attitudeColumn.eq(-1))
			.where(MemeFeedItemColumns.idColumn.eq(memeId))
			.async()
			.execute();
	}
	
	
}
