/*
 * Relays WebViewClient page events to the presenter it was built with. URL changes, back and
 * forward state and redraws are sent only while the view is shown, while start, finish, title,
 * authentication, SSL, form-resubmission and error events are forwarded in every case. Request
 * interception is left to the superclass.
 */
package com.baidu.browser.inter.widget.webview.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Description: WebViewClient
 */
final class BrowserWebViewClient extends WebViewClient {

    @NonNull
    private final WebViewPresenter presenter;

    BrowserWebViewClient(@NonNull WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view,
            @NonNull WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * onPageFinished goes out first, then the URL and navigation state if the view is shown, and
     * the page title last in either case.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public final void onPageFinished(@NonNull WebView view, String url) {
        presenter.onPageFinished(url);
        if (view.isShown()) {
            presenter.onUrlChanged(url);
            presenter.updateBackState(view.canGoBack());
            presenter.updateForwardState(view.canGoForward());
            view.postInvalidate();
        }
        presenter.updateTitle(view.getTitle());
    }
    
    @Override
    public final void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        presenter.onPageStarted(url, favicon);
        if (view.isShown()) {
            presenter.onUrlChanged(url);
        }
    }
    
    @Override
    public final void onReceivedHttpAuthRequest(WebView view,
            @NonNull HttpAuthHandler handler, String host, String realm) {
        presenter.onHttpAuthRequest(handler);
    }
    
    /**
     * The presenter must call proceed or cancel on the handler, and the load waits until it does.
     */
    @Override
    public final void onReceivedSslError(WebView view,
            @NonNull SslErrorHandler handler,
            @NonNull SslError error) {
        presenter.onSslError(handler, error);
    }
    
    @Override
    public final void onFormResubmission(WebView view,
            @NonNull Message dontResend, @NonNull Message resend) {
        presenter.onFormResubmit(dontResend, resend);
    }
    
    /**
     * The presenter decides first; if it returns false, the superclass default also returns false,
     * so the WebView loads the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(@NonNull WebView view,
            @NonNull String url) {
        return presenter.shouldOverrideUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
    
    /**
     * Loading is stopped before the error is reported, and then onError and onLoadFailed are
     * called in that order.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        view.stopLoading();
        presenter.onError(errorCode, description, failingUrl);
        presenter.onLoadFailed();
    }
}
