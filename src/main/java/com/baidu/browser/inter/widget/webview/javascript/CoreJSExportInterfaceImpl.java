/*
 * Exposes native actions to page JavaScript: sharing, app info and a photo viewer. Each exported
 * method first checks that the WebView and its Activity are still reachable through weak
 * references. It then hands off to a private worker that parses or builds data on a background
 * thread with bolts Tasks and does UI work on the main thread. Every worker replies through
 * invokeJavascriptCallback, which builds a javascript: URL calling window[callback](error, data)
 * and loads it into the WebView on the UI thread.
 */
package com.baidu.browser.inter.widget.webview.javascript;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.browser.inter.content.common.view.activity.PhotoViewActivity;
import com.baidu.browser.util.AppInfoUtils;
import com.baidu.browser.util.base.ICoreJSExportInterface;
import com.baidu.browser.util.share.ShareData;
import com.baidu.browser.util.share.ShareManager;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CoreJSExportInterfaceImpl implements ICoreJSExportInterface {

    /**
     * Held weakly so this bridge does not keep the WebView alive; read after checkWeakReference
     * passes, though the referent can still be cleared before a later continuation runs.
     */
    protected WeakReference<WebView> mWebViewRef;

    /**
     * Activity taken from the WebView's context; used to open the share flow and to start
     * PhotoViewActivity.
     */
    protected WeakReference<Activity> mActivityRef;

    public CoreJSExportInterfaceImpl(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
        // The cast requires the WebView to be built with an Activity context; any other Context
        // type throws ClassCastException here.
        mActivityRef = new WeakReference<>((Activity) webView.getContext());
    }

    /**
     * True only while both referents are alive; when false, each exported method returns without
     * doing anything, so the page's callback is never called.
     */
    protected boolean checkWeakReference() {
        return mWebViewRef.get() != null && mActivityRef.get() != null;
    }

    /**
     * Builds the script string on a background thread and loads it on the UI thread, where WebView
     * calls belong. Example: callback "cb", no error and data "ok" give
     * javascript:window["cb"](null,"ok"); an exception becomes new TypeError("message") in the
     * first argument.
     */
    protected static Task<Object> invokeJavascriptCallback(@NonNull final WebView webView,
                                                        final String callback,
                                                        final Exception e,
                                                        final Object data) {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                Gson gson = new Gson();
                String error;
                if (e != null) {
                    error = String.format("new TypeError(%s)",
                            toJsLiteral(gson, e.getMessage()));
                } else {
                    error = "null";
                }

                String dataStr;
                if (data != null) {
                    dataStr = toJsLiteral(gson, data);
                } else {
                    dataStr = "null";
                }

                return String.format("javascript:window[%s](%s,%s);",
                        toJsLiteral(gson, callback), error, dataStr);
            }
        }).onSuccess(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                webView.loadUrl(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Encodes a value as a JavaScript literal for use inside a javascript: URL.
     */
    private static String toJsLiteral(Gson gson, Object value) {
        return gson.toJson(value).replace("%", "\\u0025");
    }

    /**
     * Applies Share Dialog.
     */
    private void applyShareDialog(final int shareTypes, final String webContent,
                                  final String callback) {
        // Parses webContent into ShareData off the main thread; the rest of the chain runs on the
        // UI thread and sends a status string as the callback's data.
        Task.callInBackground(new Callable<ShareData>() {
            @Override
            public ShareData call() throws Exception {
                Gson gson = new Gson();
                return gson.fromJson(webContent, ShareData.class);
            }
        }).continueWithTask(new Continuation<ShareData, Task<Object>>() {
            @Override
            public Task<Object> then(Task<ShareData> task) {
                String retCode;
                // getResult is checked first. Empty input parses to null and reports "ok" through
                // the last branch, while a Gson exception leaves the result null and the task
                // faulted, so it reports "failed".
                if (task.getResult() != null) {
                    ShareData shareData = task.getResult();
                    ShareManager.getInstance().share(mActivityRef.get(), shareData, shareTypes);
                    retCode = "ok";
                } else if (task.isFaulted()) {
                    retCode = "failed";
                } else if (task.isCancelled()) {
                    retCode = "canceled";
                } else {
                    retCode = "ok";
                }

                return invokeJavascriptCallback(mWebViewRef.get(), callback, null, retCode);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            // Ends the chain: the outcome of the callback task is ignored.
            @Override
            public Object then(Task<Object> objectTask) {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @JavascriptInterface
    public void shareToFacebook(final String webContent, final String callback) {
        if (checkWeakReference()) {
            // The share type code travels unchanged through applyShareDialog to
            // ShareManager.share.
            applyShareDialog(0, webContent, callback);
        }
    }

    @Override
    @JavascriptInterface
    public void shareToOthers(final String webContent, final String callback) {
        if (checkWeakReference()) {
            applyShareDialog(-1, webContent, callback);
        }
    }

    /**
     * Obtains application information.
     */
    private void acquireApplicationInfo(final String webContent, final String callback) {
        // Builds an AppInfo off the main thread; Gson sends it to the callback as an object, e.g.
        // {"versionName":"…","channel":"…"}, with channel holding the value of
        // AppInfoUtils.getCuid().
        Task.callInBackground(new Callable<AppInfo>() {
            @Override
            public AppInfo call() throws Exception {
                AppInfo appInfo = new AppInfo();
                appInfo.versionName = AppInfoUtils.getVersionName();
                appInfo.channel = AppInfoUtils.getCuid();
                return appInfo;
            }
        }).continueWithTask(new Continuation<AppInfo, Task<Object>>() {
            @Override
            public Task<Object> then(Task<AppInfo> task) {
                AppInfo appInfo = task.getResult() != null ? task.getResult() : null;
                return invokeJavascriptCallback(mWebViewRef.get(), callback, null, appInfo);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> objectTask) {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @JavascriptInterface
    public void getApplicationInfo(String webContent, String callback) {
        if (checkWeakReference()) {
            acquireApplicationInfo(webContent, callback);
        }
    }

    /**
     * Applies PhotoView.
     */
    private void applyPhotoView(final String webContent, final String callback) {
        // Parses {"urls":[…],"selectedIndex":n} off the main thread, then starts PhotoViewActivity
        // on the UI thread with the "urls" and "selected_index" extras.
        Task.callInBackground(new Callable<PhotoViewParams>() {
            @Override
            public PhotoViewParams call() throws Exception {
                Gson gson = new Gson();
                return gson.fromJson(webContent, PhotoViewParams.class);
            }
        }).continueWith(new Continuation<PhotoViewParams, Object>() {
            @Override
            public Object then(Task<PhotoViewParams> task) {
                PhotoViewParams params = task.getResult();

                Intent photoViewIntent = new Intent();
                photoViewIntent.setClass(mActivityRef.get(), PhotoViewActivity.class);
                photoViewIntent.putStringArrayListExtra("urls", params.urls);
                photoViewIntent.putExtra("selected_index", params.selectedIndex);
                mActivityRef.get().startActivity(photoViewIntent);
                return "ok";
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            // Runs whether or not the previous steps threw, so the page gets (null, "ok") on
            // success or (TypeError, null) when parsing or starting the activity failed.
            @Override
            public Object then(Task<Object> task) {
                invokeJavascriptCallback(mWebViewRef.get(), callback, task.getError(), task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @JavascriptInterface
    public void viewPhoto(String webContent, String callback) {
        if (checkWeakReference()) {
            applyPhotoView(webContent, callback);
        }
    }

    /**
     * The class of PhotoView data.
     */
    private static class PhotoViewParams {

        /**
         * Filled by Gson from the page's JSON keys; selectedIndex stays 0 when the key is absent.
         */
        public ArrayList<String> urls;

        public int selectedIndex;

    }

    /**
     * The class of app info.
     */
    private static final class AppInfo {

        /**
         * Serialized by Gson as a field of the data object passed to the callback.
         */
        public String versionName;

        public String channel;
    }


}
