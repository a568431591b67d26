/*
 * Loads meme feeds for a MemeLoadListener in two directions: refreshFeeds calls fetchLatestFeeds
 * with a first id, and loadMoreFeeds calls fetchFeeds with a last id. Each load pairs the fetch
 * with a one-second delay task and waits for both. It then converts the domain items into
 * MemeFeeds on a background thread and reports to the view on the UI thread: onLoadingStart, then
 * onFeedsLoaded with a state of 1, 0 or -1. Separate flags stop a second refresh or a second
 * load-more from starting while one is running, but one of each may run at the same time.
 */
package com.baidu.browser.inter.content.meme.presenter;

import bolts.Continuation;
import bolts.Task;

import com.baidu.browser.domain.content.meme.feeds.MemeFeedsInteractor;
import com.baidu.browser.domain.content.meme.model.MemeFeedsModel;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.fragment.MemeLoadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class MemeFeedsPresenter {
    /**
     * Gson needs this type token because the generic element type is erased at runtime; without
     * it, fromJson would produce maps instead of MemeFeeds.Item objects.
     */
    static final Type feedsListType;
    /**
     * Shared empty result passed to the view on error or when nothing came back, so onFeedsLoaded
     * is never given null feeds.
     */
    private static final MemeFeeds EMPTY_FEEDS;
    private MemeLoadListener view;
    private MemeFeedsInteractor interactor;
    /**
     * Each flag is set when its load starts and is cleared only in that load's final UI-thread
     * continuation.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;

    static {
        feedsListType = new TypeToken<List<MemeFeeds.Item>>() {
        }.getType();
        EMPTY_FEEDS = new MemeFeeds();
        EMPTY_FEEDS.list = new ArrayList<>(0);
    }

    public MemeFeedsPresenter(MemeLoadListener view) {
        this.view = view;
        interactor = new MemeFeedsInteractor();
    }

    /**
     * Gives each load a minimum duration of one second; its null result sits at index 0 of the
     * combined results and is ignored.
     */
    private static Task<MemeFeedsModel> createDelayTask() {
        return Task.delay(1000L).continueWith(new Continuation<Void, MemeFeedsModel>() {
            @Override
            public MemeFeedsModel then(Task<Void> task) {
                return null;
            }
        });
    }

    // Load type 0 is a refresh; the state passed on is 1 (loaded), 0 (empty) or -1 (error).
    public void refreshFeeds(final String firstId) {
        // A call made while a refresh is running is dropped without any callback.
        if (!refreshing) {
            view.onLoadingStart(0);
            refreshing = true;

            Collection<Task<MemeFeedsModel>> tasks = new ArrayList<>(2);
            tasks.add(createDelayTask());
            tasks.add(interactor.fetchLatestFeeds(firstId));

            // Wait until both the minimum delay and the feeds task complete.
            Task.whenAllResult(tasks)
                    .continueWithTask(new Continuation<List<MemeFeedsModel>, Task<MemeFeedsModel>>() {
                        @Override
                        public Task<MemeFeedsModel> then(Task<List<MemeFeedsModel>> task)
                                throws Exception {
                            // whenAllResult faults if either task faults, so a failed fetch fails
                            // the whole refresh even though the delay succeeded.
                            if (task.isFaulted() || task.isCancelled()) {
                                return Task.forError(task.getError());
                            }
                            // Results follow the order in which the tasks were added: with [delay,
                            // fetch] the list is [null, model], and index 1 is the fetched model.
                            List<MemeFeedsModel> results = task.getResult();
                            return results != null && results.size() >= 2 ?
                                    Task.forResult(results.get(1)) : Task.forResult((MemeFeedsModel) null);
                        }
                    })
                    .continueWithTask(new Continuation<MemeFeedsModel, Task<MemeFeeds>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public Task<MemeFeeds> then(Task<MemeFeedsModel> task) throws Exception {
                            // An error from the previous step is passed along so the final
                            // continuation reports it as state -1.
                            if (task.isCancelled() || task.isFaulted()) {
                                return Task.forError(task.getError());
                            }
                            final MemeFeedsModel feedsModel = task.getResult();
                            // A missing or empty list becomes a null MemeFeeds, which the final
                            // step reports as state 0.
                            if (feedsModel == null || feedsModel.list == null
                                    || feedsModel.list.isEmpty()) {
                                return Task.forResult((MemeFeeds) null);
                            }
                            final List<MemeFeedsModel.Item> items = feedsModel.list;
                            return Task.callInBackground(new Callable<MemeFeeds>() {
                                @Override
                                public MemeFeeds call() throws Exception {
                                    Gson gson = new Gson();
                                    // Round-trips the domain items through a JsonElement so each
                                    // MemeFeedsModel.Item becomes a MemeFeeds.Item with the
                                    // same-named fields. The raw List here is why the unchecked
                                    // warning is suppressed.
                                    List list = gson.fromJson(gson.toJsonTree(items), feedsListType);
                                    MemeFeeds feeds = new MemeFeeds();
                                    feeds.list = list;
                                    return feeds;
                                }
                            });
                        }
                    }, Task.UI_THREAD_EXECUTOR)
                    .continueWith(new Continuation<MemeFeeds, Object>() {
                        @Override
                        public Object then(Task<MemeFeeds> task) {
                            // Runs on the UI thread, so the view callbacks and the flag reset
                            // happen there.
                            if (task.isFaulted() || task.isCancelled()) {
                                view.onFeedsLoaded(0, -1, EMPTY_FEEDS);
                            } else {
                                MemeFeeds feeds = task.getResult();
                                if (feeds == null || feeds.list == null || feeds.list.isEmpty()) {
                                    view.onFeedsLoaded(0, 0, EMPTY_FEEDS);
                                } else {
                                    view.onFeedsLoaded(0, 1, feeds);
                                }
                            }
                            view.onLoadingEnd(0);
                            // The flag is cleared last, so a refresh requested from inside the
                            // callbacks above is still ignored.
                            refreshing = false;
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    // Load type 1 is a load of more feeds.
    public void loadMoreFeeds(final String lastId) {
        // Same chain as refreshFeeds, with load type 1 and fetchFeeds keyed by the last id.
        if (!loadingMore) {
            view.onLoadingStart(1);
            loadingMore = true;

            Collection<Task<MemeFeedsModel>> tasks = new ArrayList<>(2);
            tasks.add(createDelayTask());
            tasks.add(interactor.fetchFeeds(lastId));

            // Wait until both the minimum delay and the feeds task complete.
            Task.whenAllResult(tasks)
                    .continueWithTask(new Continuation<List<MemeFeedsModel>, Task<MemeFeedsModel>>() {
                        @Override
                        public Task<MemeFeedsModel> then(Task<List<MemeFeedsModel>> task)
                                throws Exception {
                            if (task.isFaulted() || task.isCancelled()) {
                                return Task.forError(task.getError());
                            }
                            List<MemeFeedsModel> results = task.getResult();
                            return results != null && results.size() >= 2 ?
                                    Task.forResult(results.get(1)) : Task.forResult((MemeFeedsModel) null);
                        }
                    })
                    .continueWithTask(new Continuation<MemeFeedsModel, Task<MemeFeeds>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public Task<MemeFeeds> then(Task<MemeFeedsModel> task) throws Exception {
                            if (task.isCancelled() || task.isFaulted()) {
                                return Task.forError(task.getError());
                            }
                            final MemeFeedsModel feedsModel = task.getResult();
                            if (feedsModel == null || feedsModel.list == null
                                    || feedsModel.list.isEmpty()) {
                                return Task.forResult((MemeFeeds) null);
                            }
                            final List<MemeFeedsModel.Item> items = feedsModel.list;
                            return Task.callInBackground(new Callable<MemeFeeds>() {
                                @Override
                                public MemeFeeds call() throws Exception {
                                    Gson gson = new Gson();
                                    List list = gson.fromJson(gson.toJsonTree(items), feedsListType);
                                    MemeFeeds feeds = new MemeFeeds();
                                    feeds.list = list;
                                    return feeds;
                                }
                            });
                        }
                    }, Task.UI_THREAD_EXECUTOR)
                    .continueWith(new Continuation<MemeFeeds, Object>() {
                        @Override
                        public Object then(Task<MemeFeeds> task) {
                            if (task.isFaulted() || task.isCancelled()) {
                                view.onFeedsLoaded(1, -1, EMPTY_FEEDS);
                            } else {
                                MemeFeeds feeds = task.getResult();
                                if (feeds == null || feeds.list == null || feeds.list.isEmpty()) {
                                    view.onFeedsLoaded(1, 0, EMPTY_FEEDS);
                                } else {
                                    view.onFeedsLoaded(1, 1, feeds);
                                }
                                view.onLoadingEnd(1);
                            }
                            loadingMore = false;
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void detach() {
        view = null;
        interactor = null;
    }

    /**
     * Forwards to the interactor, and nothing is reported back to the view.
     */
    public void likeFeed(String feedId) {
        interactor.likeMeme(feedId);
    }

    public void dislikeFeed(String feedId) {
        interactor.dislikeMeme(feedId);
    }

    public static void initStatic() {
    }

    public static void releaseStatic() {
    }
}
