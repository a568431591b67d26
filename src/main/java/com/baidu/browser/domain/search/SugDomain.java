/*
 * Stores, removes, clears and lists search-suggestion history through the SugHistoryManager
 * singleton. Each method runs its repository work in a Bolts background task, then hands the
 * finished task to the callback's handleTask on the UI thread, so repository exceptions reach the
 * caller as a faulted task. SugItem and SugEntity carry the same data under different names: title
 * maps to name, while url, type and timestamp copy across directly.
 */
package com.baidu.browser.domain.search;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.search.item.SugItem;
import com.baidu.browser.repository.search.manager.SugHistoryManager;
import com.baidu.browser.repository.search.entity.SugEntity;
import com.baidu.browser.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SugDomain {

	private SugHistoryManager sugRepo;
	
	public SugDomain() {
		sugRepo = SugHistoryManager.getInstance();
	}
	
	public void saveSuggestion(@NonNull final SugItem item, @NonNull final TaskCallback<Integer> callback) {
		Callable<Integer> callable = new Callable<Integer>() {
			@Override
			public Integer call() {
				SugEntity entity = new SugEntity();
				// A null item is still passed to saveSug, as an entity with default fields.
				if (item != null) {
					entity.name = item.title;
					entity.url = item.url;
					entity.type = item.type;
					entity.timestamp = item.timestamp;
				}
				// The Integer from saveSug is what the callback receives as the task result.
				return sugRepo.saveSug(entity);
			}
		};

		Continuation callbackTask = new Continuation() {
			@Override
			public Object then(Task task) {
				// callback may be null despite the annotation; the task then finishes with no one
				// notified.
				if (callback != null) {
					callback.handleTask(task);
				}
				return null;
			}
		};

		Task.callInBackground(callable).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
	}

	public void removeSuggestion(@NonNull final SugItem item, @NonNull final TaskCallback<Boolean> callback) {
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				SugEntity entity = new SugEntity();
				if (item != null) {
					entity.name = item.title;
					entity.url = item.url;
					entity.type = item.type;
					entity.timestamp = item.timestamp;
				}
				sugRepo.deleteSug(entity);
				// true is returned whenever deleteSug returns without throwing; a thrown exception
				// faults the task instead.
				return true;
			}
		};

		Continuation callbackTask = new Continuation() {
			@Override
			public Object then(Task task) {
				if (callback != null) {
					callback.handleTask(task);
				}
				return null;
			}
		};

		Task.callInBackground(callable).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
	}

	public void clearSuggestions(@NonNull final TaskCallback<Boolean> callback) {
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				sugRepo.clearAll();
				// As in removeSuggestion, success is reported as true unless clearAll throws.
				return true;
			}
		};

		Continuation callbackTask = new Continuation() {
			@Override
			public Object then(Task task) {
				if (callback != null) {
					callback.handleTask(task);
				}
				return null;
			}
		};

		Task.callInBackground(callable).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
	}

	public void loadSuggestions(@NonNull final TaskCallback<List<SugItem>> callback) {
		Callable<List<SugItem>> callable = new Callable<List<SugItem>>() {
			@Override
			public List<SugItem> call() {
				// 10 is passed to queryHistory, and each returned entity is mapped back in list
				// order.
				List<SugEntity> list = sugRepo.queryHistory(10);
				List<SugItem> items = new ArrayList<SugItem>(list.size());
				if (!CollectionUtils.isEmpty(list)) {
					for (int index = 0; index < list.size(); index++) {
						SugEntity entity = list.get(index);
						SugItem item = new SugItem();
						item.title = entity.name;
						item.url = entity.url;
						item.type = entity.type;
						item.timestamp = entity.timestamp;
						items.add(item);
					}
				}
				return items;
			}
		};

		Continuation callbackTask = new Continuation() {
			@Override
			public Object then(Task task) {
				if (callback != null) {
					callback.handleTask(task);
				}
				return null;
			}
		};

		Task.callInBackground(callable).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
	}
	
}
