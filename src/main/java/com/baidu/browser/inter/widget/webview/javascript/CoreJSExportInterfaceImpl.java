package com.baidu.browser.inter.widget.webview.javascript;

import a.g;
import a.i;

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

    protected WeakReference<WebView> mWebViewRef;

    protected WeakReference<Activity> mActivityRef;

    public CoreJSExportInterfaceImpl(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
        mActivityRef = new WeakReference<>((Activity) webView.getContext());
    }

    protected boolean checkWeakReference() {
        return mWebViewRef.get() != null && mActivityRef.get() != null;
    }

    protected static i<Object> invokeJavascriptCallback(@NonNull final WebView webView,
                                                        final String callback,
                                                        final Exception e,
                                                        final Object data) {
        return i.a(new Callable<String>() {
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
        }).c(new g<String, Object>() {
            @Override
            public Object a(i<String> task) {
                webView.loadUrl(task.e());
                return null;
            }
        }, i.b_3);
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
        i.a(new Callable<ShareData>() {
            @Override
            public ShareData call() throws Exception {
                Gson gson = new Gson();
                return gson.fromJson(webContent, ShareData.class);
            }
        }).b(new g<ShareData, i<Object>>() {
            @Override
            public i<Object> a(i<ShareData> task) {
                String retCode;
                if (task.e() != null) {
                    ShareData shareData = task.e();
                    ShareManager.getInstance().share(mActivityRef.get(), shareData, shareTypes);
                    retCode = "ok";
                } else if (task.d()) {
                    retCode = "failed";
                } else if (task.c()) {
                    retCode = "canceled";
                } else {
                    retCode = "ok";
                }

                return invokeJavascriptCallback(mWebViewRef.get(), callback, null, retCode);
            }
        }, i.b_3).a(new g<Object, Object>() {
            @Override
            public Object a(i<Object> objectTask) {
                return null;
            }
        }, i.b_3);
    }

    @Override
    @JavascriptInterface
    public void shareToFacebook(final String webContent, final String callback) {
        if (checkWeakReference()) {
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
        i.a(new Callable<AppInfo>() {
            @Override
            public AppInfo call() throws Exception {
                AppInfo appInfo = new AppInfo();
                appInfo.versionName = AppInfoUtils.getCuid();
                appInfo.channel = AppInfoUtils.getVersionName();
                return appInfo;
            }
        }).b(new g<AppInfo, i<Object>>() {
            @Override
            public i<Object> a(i<AppInfo> task) {
                AppInfo appInfo = task.e() != null ? task.e() : null;
                return invokeJavascriptCallback(mWebViewRef.get(), callback, null, appInfo);
            }
        }, i.b_3).a(new g<Object, Object>() {
            @Override
            public Object a(i<Object> objectTask) {
                return null;
            }
        }, i.b_3);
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
        i.a(new Callable<PhotoViewParams>() {
            @Override
            public PhotoViewParams call() throws Exception {
                Gson gson = new Gson();
                return gson.fromJson(webContent, PhotoViewParams.class);
            }
        }).a(new g<PhotoViewParams, Object>() {
            @Override
            public Object a(i<PhotoViewParams> task) {
                PhotoViewParams params = task.e();

                Intent photoViewIntent = new Intent();
                photoViewIntent.setClass(mActivityRef.get(), PhotoViewActivity.class);
                photoViewIntent.putStringArrayListExtra("urls", params.urls);
                photoViewIntent.putExtra("selected_index", params.selectedIndex);
                mActivityRef.get().startActivity(photoViewIntent);
                return "ok";
            }
        }, i.b_3).a(new g<Object, Object>() {
            @Override
            public Object a(i<Object> task) {
                invokeJavascriptCallback(mWebViewRef.get(), callback, task.f(), task.e());
                return null;
            }
        }, i.b_3);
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

        public ArrayList<String> urls;

        public int selectedIndex;

    }

    /**
     * The class of app info.
     */
    private static final class AppInfo {

        public String versionName;

        public String channel;
    }


}
