package com.baidu.browser.util.network;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.baidu.browser.util.app.AppContextHolder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 网络请求入口
 * Every request is a GET: params go into the url query, with the common params (av, uuid, la,
 * co, ch, sv, pt) unless a caller asks otherwise. Replies are parsed from the api envelope
 * {"s","n","errMsg","d"} into an ApiResponse, or handed over as the whole JSON object.
 */
public final class RequestManager {
    private static volatile RequestManager instance;
    private RequestQueue queue;
    /**
     * Delivers each reply on the network thread that fetched it rather than on the main thread,
     * for callers that wait on a worker thread for the reply.
     */
    private RequestQueue blockingQueue;

    public final RequestQueue getQueue() {
        return queue;
    }

    /**
     * Volley框架初始化模块
     * The context is only used here, once, when the first getInstance call builds the manager.
     */
    private RequestManager(Context ctx) {
        if (queue == null) {
            BasicNetwork network = new BasicNetwork(new OkHttpStack());
            File cacheDir = new File(ctx.getCacheDir(), "volley");
            // Responses are cached on disk under "volley" in the app cache dir, and 4 dispatcher
            // threads run requests in parallel.
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 4);
            // The queue starts here, so added requests are dispatched at once.
            queue.start();
            blockingQueue = new RequestQueue(new NoCache(), network, 2,
                    new ExecutorDelivery(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    }));
            blockingQueue.start();
        }
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    public final <T> void addRequest(Request<T> request, Object tag) {
        // A request added without a tag cannot be cancelled through cancelRequest.
        if (tag != null) {
            request.setTag(tag);
        }
        queue.add(request);
    }

    public final <T> void addBlockingRequest(Request<T> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        blockingQueue.add(request);
    }

    public final void cancelRequest(Object tag) {
        if (tag != null) {
            queue.cancelAll(tag);
            blockingQueue.cancelAll(tag);
        }
    }

    /**
     * The callback gets the whole reply as a JSONObject, on the main thread.
     */
    public final void request(String url, Map<String, String> params, String tag,
                              final Callback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                buildUrl(url, params, true), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, errorListener(callback));
        addRequest(request, tag);
    }

    /**
     * The callback gets an ApiResponse whose data is parsed as type ("d" an object for a Class,
     * an array for any other Type), on the main thread. The callback may be null.
     */
    public final <T> void request(String url, Map<String, String> params, Type type, String tag,
                                  Callback callback) {
        request(url, params, type, tag, Request.Priority.NORMAL, callback);
    }

    public final <T> void request(String url, Map<String, String> params, Type type, String tag,
                                  Request.Priority priority, Callback callback) {
        ApiRequest<T> request = newApiRequest(buildUrl(url, params, true), params, type, callback,
                null);
        request.setPriority(priority);
        addRequest(request, tag);
    }

    /**
     * Returns only when the reply or the error has been handed to the callback, which runs on a
     * network thread (not the main thread). Call it from a worker thread.
     *
     * @param collectCommonParams 是否包含公共参数
     */
    @WorkerThread
    public final <T> void request(String url, Map<String, String> params,
                                  boolean collectCommonParams, Type type, String tag,
                                  Callback callback) {
        CountDownLatch done = new CountDownLatch(1);
        ApiRequest<T> request = newApiRequest(buildUrl(url, params, collectCommonParams), params,
                type, callback, done);
        addBlockingRequest(request, tag);
        try {
            // A cancelled request delivers nothing, so stop waiting once it is cancelled.
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                if (request.isCanceled()) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            request.cancel();
            Thread.currentThread().interrupt();
        }
    }

    private static String buildUrl(String url, Map<String, String> params,
                                   boolean collectCommonParams) {
        return new CommonParams().addParams(params).buildUrl(url, collectCommonParams);
    }

    private static <T> ApiRequest<T> newApiRequest(String url, Map<String, String> params,
                                                   Type type, final Callback callback,
                                                   final CountDownLatch done) {
        final Response.ErrorListener errorListener = errorListener(callback);
        return new ApiRequest<>(params, url, type, new Response.Listener<ApiResponse<T>>() {
            @Override
            public void onResponse(ApiResponse<T> response) {
                try {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } finally {
                    if (done != null) {
                        done.countDown();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    errorListener.onErrorResponse(error);
                } finally {
                    if (done != null) {
                        done.countDown();
                    }
                }
            }
        });
    }

    private static Response.ErrorListener errorListener(final Callback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(errorMessage(error));
                }
            }
        };
    }

    /**
     * Never null: the HTTP status when the server answered, else the error's own message or its
     * kind (e.g. "TimeoutError").
     */
    private static String errorMessage(VolleyError error) {
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        String message = error.getMessage();
        return message != null ? message : error.getClass().getSimpleName();
    }
}
