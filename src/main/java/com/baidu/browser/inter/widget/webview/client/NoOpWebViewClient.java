/*
 * Implements every presenter callback as a do-nothing, so a caller can hold a presenter that
 * ignores all web view events and dialogs, shows no prompts and drops any view passed to bindView.
 * Handler-based callbacks such as HTTP auth, SSL errors, form resubmission and geolocation get no
 * answer from this class.
 */
package com.baidu.browser.inter.widget.webview.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

import com.baidu.browser.inter.widget.webview.base.BrowserView;
import com.baidu.browser.inter.widget.webview.base.WebViewPresenter;

public final class NoOpWebViewClient implements WebViewPresenter {

    @Override
    public final void onProgressChanged(int progress) {
    }

    @Override
    public final void onReceivedTitle(@NonNull String url, @Nullable String title) {
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    @Override
    public final void onHttpAuthRequest(@NonNull HttpAuthHandler handler) {
    }

    @Override
    public final void onSslError(@NonNull SslErrorHandler handler, @NonNull SslError error) {
    }

    @Override
    public final void onFormResubmit(@NonNull Message dontResend, @NonNull Message resend) {
    }

    @Override
    public final void onGeolocationPrompt(@NonNull String origin, @NonNull GeolocationPermissions.Callback callback) {
    }

    @Override
    public final void onLoadFailed() {
    }

    /**
     * False reports the URL as not handled, the same result the base class gives ordinary links,
     * so the web view goes on to load it itself.
     */
    @Override
    public final boolean shouldOverrideUrl(@NonNull String url) {
        return false;
    }

    @Override
    public final void updateForwardState(boolean isForwardEnabled) {
    }

    @Override
    public final void updateBackState(boolean isBackEnabled) {
    }

    @Override
    public final void updateTitle(@Nullable String title) {
    }

    @Override
    public final void onUrlChanged(@Nullable String url) {
    }

    /**
     * The view is not stored, so no later event reaches it.
     */
    @Override
    public final void bindView(@NonNull BrowserView view) {
    }

    @Override
    public final void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public final void onPageFinished(String url) {

    }

    @Override
    public final void onError(int errorCode, String description, String failingUrl) {

    }
}
