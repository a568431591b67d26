/*
 * Fetches a remote string for the meme detail page's JavaScript and hands the result back through
 * invokeJavascriptCallback under the page's request id. The work is a bolts task chain: the page's
 * JSON is parsed on a background thread, the Volley GET is queued from the UI thread, and the
 * callback runs once the request settles. The parsed MemeResource carries the url in and the
 * downloaded html out.
 */
package com.baidu.browser.inter.content.meme.javascript;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.browser.inter.widget.webview.javascript.CoreJSExportInterfaceImpl;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.network.RequestManager;
import com.baidu.browser.util.proguard.INoProguard;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Javascript interface of the meme detail page.
 */
public class MemeDetailJSExportInterfaceImpl extends CoreJSExportInterfaceImpl
        implements IMemeDetailJSExportInterface {

    /**
     * Tag under which each fetch is queued with RequestManager.
     */
    private static final String REQUEST_TAG = "__meme_html__";

    public MemeDetailJSExportInterfaceImpl(WebView webView) {
        super(webView);
    }

    @Override
    @JavascriptInterface
    public void requestRemoteString(final String json, final String requestId) {
        // When the superclass's weak reference check fails, nothing is parsed or fetched and the
        // page gets no callback for this request id.
        if (!checkWeakReference()) {
            return;
        }

        Task.callInBackground(new Callable<MemeResource>() {
            @Override
            public MemeResource call() throws Exception {
                return new Gson().fromJson(json, MemeResource.class);
            }
        })
                .continueWithTask(new Continuation<MemeResource, Task<MemeResource>>() {
                    @Override
                    public Task<MemeResource> then(final Task<MemeResource> task) throws Exception {
                        // A parse failure in the previous step leaves getResult null, so it takes
                        // the same path as a missing url: the page is called back with a null
                        // result and no error.
                        final MemeResource resource = task.getResult();
                        if (resource == null || StringUtils.isEmpty(resource.url)) {
                            return Task.forResult((MemeResource) null);
                        }

                        // The Volley listeners complete this source, which turns the
                        // callback-style request into a task the chain can wait on.
                        final TaskCompletionSource<MemeResource> completion =
                                new TaskCompletionSource<>();

                        StringRequest request = new StringRequest(Request.Method.GET, resource.url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        resource.html = response;
                                        completion.setResult(resource);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                completion.setError(error);
                            }
                        }
                        );

                        RequestManager.getInstance().addRequest(request, REQUEST_TAG);
                        return completion.getTask();
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWithTask(new Continuation() {
                    @Override
                    public Object then(final Task task) {
                        // Receives either the resource with html filled in, a null result, or the
                        // VolleyError, and forwards both error and result with the page's request
                        // id.
                        return invokeJavascriptCallback(mWebViewRef.get(), requestId, task.getError(),
                                task.getResult());
                    }
                });
    }

    /**
     * Gson target for the page's JSON: url is read from it, and html is set from the response
     * body.
     */
    static class MemeResource implements INoProguard {
        public String url;
        public String html;

        private MemeResource() {
        }
    }
}
