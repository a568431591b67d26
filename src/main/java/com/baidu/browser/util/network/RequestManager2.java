package com.baidu.browser.util.network;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Volley框架初始化模块
 */
class RequestManager2 {
    private static volatile RequestManager2 instance;
    private RequestQueue queue;
    /**
     * Delivers each reply on the network thread that fetched it rather than on the main thread,
     * for callers that wait on a worker thread for the reply.
     */
    private RequestQueue blockingQueue;

    public final RequestQueue getQueue() {
        return queue;
    }
    public final <T> void addRequest(Request<T> request, Object tag) {
        // A request added without a tag cannot be cancelled through cancelRequests.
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

    public final void cancelRequests(Object tag) {
        if (tag != null) {
            queue.cancelAll(tag);
            blockingQueue.cancelAll(tag);
        }
    }

    /**
     * The context is only used here, on the first getInstance call; later contexts are ignored.
     */
    private RequestManager2(Context ctx) {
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

    public static RequestManager2 getInstance(Context ctx) {
        if (instance == null) {
            synchronized (RequestManager2.class) {
                if(instance == null) {
                    instance = new RequestManager2(ctx);
                }
            }
        }
        return instance;
    }
}
