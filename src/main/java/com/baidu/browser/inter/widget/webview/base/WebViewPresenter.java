/*
 * Contract for the object that receives each WebView event from the chrome client, web view client
 * and download listener and drives a bound BrowserView. The handler-style methods for geolocation,
 * HTTP authentication, SSL errors and form resubmission receive the platform callback, handler or
 * messages, which the implementation must use to resolve the request.
 */
package com.baidu.browser.inter.widget.webview.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

/**
 * Description: WebView presenter
 */

public interface WebViewPresenter {
    
    void bindView(@NonNull BrowserView view);
    
    void onPageStarted(String url, Bitmap bitmap);
    
    /**
     * Returning true makes BrowserWebViewClient report the URL as handled, so the WebView does not
     * load it.
     */
    boolean shouldOverrideUrl(@NonNull String url);
    
    void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength);
    
    void onProgressChanged(int newProgress);
    
    void onGeolocationPrompt(@NonNull String origin,
            @NonNull GeolocationPermissions.Callback callback);
    
    void updateTitle(@Nullable String title);
    
    void onUrlChanged(@Nullable String url);
    
    void updateForwardState(boolean isForwardEnabled);
    
    void onReceivedTitle(@NonNull String url, @Nullable String title);
    
    void onPageFinished(String url);
    
    void updateBackState(boolean isBackEnabled);
    
    void onFormResubmit(@NonNull Message dontResend, @NonNull Message resend);
    
    void onHttpAuthRequest(@NonNull HttpAuthHandler handler);
    
    void onSslError(@NonNull SslErrorHandler handler, @NonNull SslError error);
    
    void onError(int errorCode, String description,
                 String failingUrl);
    
    /**
     * Called right after onError for the same failed load.
     */
    void onLoadFailed();
}
