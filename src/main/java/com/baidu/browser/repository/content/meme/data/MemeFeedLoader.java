/*
 * Fetches pages of meme feed items from the server and sends like and unlike calls, all through
 * the shared RequestManager. fetchLatest and fetchOlder build a query map with buildParams and
 * pass it to sendRequest, then return a bolts Task that completes when the reply arrives. The
 * reply goes from RequestManager to a fresh ResponseCallback and then to the per-call
 * ResultCallback. That callback turns the status into an error, the picture list, or a shared
 * empty list. Screen size and endpoint URLs are static state, filled once when the class loads and
 * reused by every instance.
 */
package com.baidu.browser.repository.content.meme.data;

import bolts.Task;
import bolts.TaskCompletionSource;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.baidu.browser.repository.content.meme.entity.MemeFeedItem;
import com.baidu.browser.repository.content.meme.entity.MemeFeedsEntity;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.network.ApiResponse;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends meme feed list requests and like/unlike requests through RequestManager. Each list
 * request has its own reply callback.
 */
public final class MemeFeedLoader {
    /**
     * One shared empty list, returned when the server status is neither 0 nor 1; every such caller
     * receives this same instance.
     */
    private static final List<MemeFeedItem> sEmptyGags = new ArrayList<>();
    private static final String sFeedListUrl;
    private static final String sFeedLikeUrl;
    private static final String sFeedUnLikeUrl;
    /**
     * Read from DisplayUtils once, at class load, and sent as screenWidth and screenHeight with
     * every list request; it is not read again afterwards.
     */
    private static final int sScreenHeight;
    private static final int sScreenWidth;
    /**
     * Set to the RequestManager singleton by the constructor; every request from this loader goes
     * through it.
     */
    private RequestManager mHttpClient = null;
    /**
     * One per list request, so a refresh and a load-more in flight together each get their own
     * reply. The pending callback is cleared after one reply, so any further reply is dropped.
     */
    private static final class ResponseCallback implements Callback {
        private ResultCallback mPendingRequestCallback;

        ResponseCallback(ResultCallback callback) {
            mPendingRequestCallback = callback;
        }

        @Override
        public final void onSuccess(Object response) {
            ApiResponse apiResponse = (ApiResponse) response;
            if (this.mPendingRequestCallback != null) {
                // A null errorMessage marks success, which is how the callbacks in fetchLatest and
                // fetchOlder tell the two paths apart.
                this.mPendingRequestCallback.onResult(null, apiResponse);
                this.mPendingRequestCallback = null;
            }
        }

        @Override
        public final void onError(String error) {
            if (this.mPendingRequestCallback != null) {
                this.mPendingRequestCallback.onResult(error, null);
                this.mPendingRequestCallback = null;
            }
        }
    }

    /**
     * ResponseCallback passes either an error string with a null response, or a null error with
     * the response it received.
     */
    private interface ResultCallback {
        void onResult(String errorMessage, ApiResponse<MemeFeedsEntity> apiResponse);
    }

    static {
        // Runs once when the class is first loaded, so the screen size and the three URLs stay
        // fixed for the process and are shared by all loader instances.
        Context appContext = AppContextHolder.getAppContext();
        sScreenWidth = DisplayUtils.getScreenWidth(appContext);
        sScreenHeight = DisplayUtils.getScreenHeight(appContext);
        sFeedListUrl = ApiUrls.getInstance().getHotGagListUrl();
        sFeedLikeUrl = ApiUrls.getInstance().getLikeUrl();
        sFeedUnLikeUrl = ApiUrls.getInstance().getUnlikeUrl();
    }

    /**
     * Sent without a callback, so neither success nor failure reaches the caller; it uses the same
     * request tag and response type as the list calls.
     */
    public final void like(String gagId) {
        Map<String, String> params = new HashMap<>();
        params.put("gagId", gagId);
        this.mHttpClient.request(sFeedLikeUrl, params, MemeFeedsEntity.class, "__meme_request_tag__", null);
    }

    /**
     * Same as like but sent to the unlike URL; the outcome is likewise not reported.
     */
    public final void dislike(String gagId) {
        Map<String, String> params = new HashMap<>();
        params.put("gagId", gagId);
        this.mHttpClient.request(sFeedUnLikeUrl, params, MemeFeedsEntity.class, "__meme_request_tag__", null);
    }

    /**
     * Builds the query map used by both fetch methods. For example, currentGagId "500" with
     * updateType 1 gives startId=-1, endId=500, count=10, category=-1, plus the screen size.
     */
    private static Map<String, String> buildParams(String currentGagId, int updateType) {
        Map<String, String> params = new HashMap<>();
        params.put("screenWidth", String.valueOf(sScreenWidth));
        params.put("screenHeight", String.valueOf(sScreenHeight));
        params.put("updateType", String.valueOf(updateType));
        params.put("category", "-1");
        // updateType 0 anchors the request on startId, 1 on endId
        if (updateType == 0) {
            params.put("startId", currentGagId);
            params.put("endId", "-1");
        } else if (1 == updateType) {
            params.put("startId", "-1");
            params.put("endId", currentGagId);
        } else {
            // The map is still returned in this case, with neither startId nor endId; the fetch
            // methods only pass 0 or 1.
            Logger.error("Make meme request param error: 'updateType' not is an unknown value.");
        }
        params.put("count", "10");
        return params;
    }

    public MemeFeedLoader() {
        this.mHttpClient = RequestManager.getInstance();
    }

    /**
     * Wraps resultCallback in a new ResponseCallback on each call, which keeps replies to
     * concurrent list requests apart.
     */
    private void sendRequest(Map<String, String> params, ResultCallback resultCallback) {
        this.mHttpClient.request(sFeedListUrl, params, MemeFeedsEntity.class, "__meme_request_tag__", new ResponseCallback(resultCallback));
    }

    /**
     * Anchors on startId = currentGagId (updateType 0). The Task fails with NetworkErrorException
     * on a transport error or status 0. It yields the picture list on status 1 and the shared
     * empty list on any other status, such as 2.
     */
    public final Task<List<MemeFeedItem>> fetchLatest(String currentGagId) {
        final TaskCompletionSource<List<MemeFeedItem>> taskSource = new TaskCompletionSource<>();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public final void onResult(String errorMessage, ApiResponse<MemeFeedsEntity> result) {
                if (errorMessage != null) {
                    taskSource.trySetError(new NetworkErrorException(errorMessage));
                } else {
                    // Any exception while reading the reply lands in the catch and fails the task,
                    // for example a NullPointerException when result or result.data is null.
                    try {
                        if (result.status == 0) {
                            taskSource.trySetError(new NetworkErrorException(String.format("Server error: code %d", result.status)));
                        } else if (1 == result.status) {
                            // The pictures list is passed through as is, so a reply without one
                            // gives a null result rather than an empty list.
                            taskSource.setResult(result.data.pictures);
                        } else {
                            taskSource.setResult(sEmptyGags);
                        }
                    } catch (Exception e) {
                        taskSource.trySetError(e);
                    }
                }
            }
        };
        sendRequest(buildParams(currentGagId, 0), resultCallback);
        return taskSource.getTask();
    }

    /**
     * Same reply handling as fetchLatest, but the request is anchored on endId = currentGagId
     * (updateType 1).
     */
    public final Task<List<MemeFeedItem>> fetchOlder(String currentGagId) {
        final TaskCompletionSource<List<MemeFeedItem>> taskSource = new TaskCompletionSource<>();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public final void onResult(String errorMessage, ApiResponse<MemeFeedsEntity> result) {
                if (errorMessage != null) {
                    taskSource.trySetError(new NetworkErrorException(errorMessage));
                } else {
                    try {
                        if (result.status == 0) {
                            taskSource.trySetError(new NetworkErrorException(String.format("Server error: code %d", result.status)));
                        } else if (1 == result.status) {
                            taskSource.setResult(result.data.pictures);
                        } else {
                            taskSource.setResult(sEmptyGags);
                        }
                    } catch (Exception e) {
                        taskSource.trySetError(e);
                    }
                }
            }
        };
        sendRequest(buildParams(currentGagId, 1), resultCallback);
        return taskSource.getTask();
    }
}
