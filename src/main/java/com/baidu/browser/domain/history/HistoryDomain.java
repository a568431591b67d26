/*
 * Loads, saves, clears and deletes browser history through the HistoryManager singleton. Each
 * method runs its repository work in a Bolts background task; loadHistory, clearHistory and
 * deleteHistoryItems then report on the UI thread, while saveHistory reports nothing. loadHistory
 * turns each stored entity into a HistoryItem, adding a formatted time, a bookmark flag and a
 * fallback title.
 */
package com.baidu.browser.domain.history;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.browser.domain.R;
import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.domain.history.item.HistoryItem;
import com.baidu.browser.repository.history.manager.HistoryManager;
import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.DateUtils;
import com.baidu.browser.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryDomain {
	
	private HistoryManager historyRepo;
	
	public HistoryDomain() {
		historyRepo = HistoryManager.getInstance();
	}

	public void loadHistory(@NonNull final TaskCallback<List<HistoryItem>> callback) {
		final Callable<List<HistoryItem>> work = new Callable<List<HistoryItem>>() {
	        @Override
	        public List<HistoryItem> call() {
	        	List<BrowserHistoryEntity> entities = historyRepo.queryAll();
	            // A null or empty query result becomes an empty list, so the callback receives an
	            // empty list rather than null.
	            if(CollectionUtils.isEmpty(entities)) {
	                entities = new ArrayList<BrowserHistoryEntity>();
	            }

	            List<HistoryItem> items = new ArrayList<HistoryItem>();
	            for (BrowserHistoryEntity entity : entities) {
	            	HistoryItem item = new HistoryItem();
	            	item.title = entity.title;
	            	item.url = entity.url;
	            	item.timestamp = entity.time;
	                item.timeText = DateUtils.getTimeString(entity.time, DateUtils.DATE_FORMAT);
	                // Bookmark state comes from looking up the item's URL; a non-null result marks
	                // it bookmarked. The lookup runs once per entity.
	                BookmarkService service = new BookmarkService();
					Object bookmark = service.getByUrl(item.url);
					item.bookmarked = bookmark != null;
	                // Titles that are null or empty show the app's untitled string instead.
	                if (TextUtils.isEmpty(item.title)) {
	                    item.title = AppContextHolder.getAppContext().getString(R.string.webview_untitled);
	                }
	                items.add(item);
	            }
	            return items;
	        }};
	    Continuation callbackTask = new Continuation() {
	        @Override
	        public Object then(Task task) {
	            // A faulted load gets the fixed text "error", not any detail from the task.
	            if (!task.isFaulted()) {
	            	callback.onSuccess((List<HistoryItem>) task.getResult());
	            } else {
	            	callback.onError("error");
	            }
	            return null;
	        }};
	    // continueWith runs the callback whether the work succeeded or threw, so the caller hears
	    // back once.
	    Task.callInBackground(work).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
	}
	
    public void saveHistory(final String url, final String title) {
    	// An empty URL returns before any task is started; the URL validity check runs later on
    	// the background thread.
    	if (TextUtils.isEmpty(url)) {
            return;
        }
	    // No continuation is attached, so the caller learns nothing about the outcome of the save.
	    Task.callInBackground(new Callable<Object>() {
	        @Override
	        public Object call() {
	        	if (UrlUtils.isValidUrl(url)) {
		            historyRepo.saveHistory(url, title);
				}
	            return null;
	        }});
    }
    
    public void clearHistory(final TaskCallback<Void> callback) {
    	Callable<Void> work = new Callable<Void>() {
	        @Override
	        public Void call() {
	        	historyRepo.clearAll();
	            return null;
	        }};
        Continuation callbackTask = new Continuation() {
            @Override
            public Object then(Task task) {
            	// handleTask receives the raw task and decides success or failure itself; a null
            	// callback is allowed.
            	if(callback != null)
            		callback.handleTask(task);
            	return null;
            }};
        Task.callInBackground(work).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
    } 
    
    public void deleteHistoryItems(final List<HistoryItem> items, final List<Integer> indexes, final TaskCallback<Void> callback) {
    	// Null or empty lists return at once, without calling the callback.
    	if(CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(indexes))
    		return;
    	
    	Callable<Void> work = new Callable<Void>() {
	        @Override
	        public Void call() {
	            // Each index picks an item from items; indexes at or past its size are skipped,
	            // and rows are deleted by URL rather than by item.
	            for (int i : indexes) {
	                if (i < items.size()) {
	                    HistoryItem item = items.get(i);
	                    historyRepo.deleteByUrl(item.url);
	                }
	            }
	            return null;
	        }};
	    Continuation callbackTask = new Continuation() {
	        @Override
	        public Object then(Task task) {
	        	if(callback != null)
	        		callback.handleTask(task);
	        	return null;
	        }};
	    Task.callInBackground(work).continueWith(callbackTask, Task.UI_THREAD_EXECUTOR);
    }

}
