/*
 * Maps between Bookmark and the repository's BookmarkEntity over the BookmarkManager singleton.
 * Methods marked @WorkerThread do the blocking work directly. Each async variant runs that work on
 * a Bolts background task, then hands the finished Task to TaskCallback.handleTask on the UI
 * thread. An exception thrown in the background faults the task, and handleTask turns it into
 * onError.
 */
package com.baidu.browser.domain.bookmark.service;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.repository.bookmark.entity.BookmarkEntity;
import com.baidu.browser.repository.bookmark.manager.BookmarkManager;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkService {
    /**
     * Fetched once at construction; every instance shares the same BookmarkManager singleton.
     */
    private final BookmarkManager repository;

    public BookmarkService(){
        this.repository = BookmarkManager.getInstance();
    }

    @WorkerThread
    public final int save(final Bookmark siteBookmark){
        return repository.saveBookmark(toEntity(siteBookmark));
    }

    @UiThread
    public final void insertAsync
            (@NonNull final Bookmark siteBookmark,
             @NonNull final TaskCallback<Integer> callback){
        // callInBackground runs the Callable on Bolts' background executor and captures any thrown
        // exception in the returned Task.
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return save(siteBookmark);
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                // @NonNull is not enforced at runtime; a null callback just discards the result.
                if(callback != null) {
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @UiThread
    public final void deleteAllAsync
            (@NonNull final List<Bookmark> sites,
             @NonNull final TaskCallback<Boolean> callback){
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Deletes one at a time. If a delete throws, the rest are skipped and the task
                // faults, so true is returned only after every delete finished.
                for (int i = 0; i < CollectionUtils.size(sites); i++) {
                    delete(sites.get(i));
                }
                return true;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(callback != null){
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @WorkerThread
    public final void delete(Bookmark siteBookmark) {
        // Builds a new entity from the bookmark's fields rather than loading the stored one.
        BookmarkEntity entity = toEntity(siteBookmark);
        repository.deleteBookmark(entity);
    }

    @UiThread
    public final void deleteAsync
            (@NonNull final Bookmark siteBookmark,
             @NonNull final TaskCallback<Boolean> callback){
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                delete(siteBookmark);
                return true;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(callback != null){
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @UiThread
    public final void clearAllAsync(@NonNull final TaskCallback<Boolean> callback){
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Removes every stored bookmark in a single repository call.
                repository.deleteAllBookmarks();
                return true;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(callback != null){
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @UiThread
    public final void loadAllAsync(@NonNull final TaskCallback<List<Bookmark>> callback){
        Task.callInBackground(new Callable<List<Bookmark>>() {
            @Override
            public List<Bookmark> call() throws Exception {
                // Passes the largest int as the argument to request all stored bookmarks.
                List<BookmarkEntity> entities = repository.queryBookmarks(Integer.MAX_VALUE);
                // Presized to the entity count; the result keeps the repository's order.
                List<Bookmark> bookmarks = new ArrayList<>(entities.size());
                if(!CollectionUtils.isEmpty(entities)) {
                    for (int i = 0; i < entities.size(); i++) {
                        BookmarkEntity bookmarkEntity = entities.get(i);
                        bookmarks.add(fromEntity(bookmarkEntity));
                    }
                }
                return bookmarks;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(callback != null) {
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @WorkerThread
    public final Bookmark getByUrl(@NonNull final String url){
        // A null or empty url returns null without querying. A url with no stored match also
        // returns null.
        if(!StringUtils.isEmpty(url)) {
            BookmarkEntity entity = repository.queryBookmarkByUrl(url);

            if (null != entity) {
                return fromEntity(entity);
            }
        }

        return null;
    }

    @UiThread
    public final void getByUrlAsync(@NonNull final String url, final TaskCallback<Bookmark> callback){
        Task.callInBackground(new Callable<Bookmark>() {
            @Override
            public Bookmark call() throws Exception {
                return getByUrl(url);
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(callback != null) {
                    callback.handleTask(task);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null entity maps to null. Otherwise all six fields are copied into a new Bookmark.
     */
    private static Bookmark fromEntity(BookmarkEntity entity){
        if(entity == null){
            return null;
        }
        Bookmark target = new Bookmark();
        target.title = entity.siteTitle;
        target.url = entity.siteUrl;
        target.type = entity.siteType;
        target.time = entity.time;
        target.checked = entity.isChecked;
        target.lang = entity.lang;
        return target;
    }

    /**
     * A null bookmark maps to null. Otherwise all six fields are copied into a new entity.
     */
    private static BookmarkEntity toEntity(Bookmark siteBookmark){
        if(null == siteBookmark){
            return null;
        }

        BookmarkEntity bookmarkEntity = new BookmarkEntity();
        bookmarkEntity.siteTitle = siteBookmark.title;
        bookmarkEntity.siteUrl = siteBookmark.url;
        bookmarkEntity.siteType = siteBookmark.type;
        bookmarkEntity.isChecked = siteBookmark.checked;
        bookmarkEntity.lang = siteBookmark.lang;
        bookmarkEntity.time = siteBookmark.time;

        return bookmarkEntity;
    }
}
