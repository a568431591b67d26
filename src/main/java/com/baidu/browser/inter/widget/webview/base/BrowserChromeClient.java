/*
 * WebChromeClient that forwards progress, title and geolocation prompts to the presenter it was
 * built with. Requests for file choosers, custom views and new windows are not handled here, and
 * favicons and window closing are ignored.
 */
package com.baidu.browser.inter.widget.webview.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.browser.util.app.AppContextHolder;

/**
 * Description: WebChromeClient
 */
final class BrowserChromeClient extends WebChromeClient {
    
    @NonNull
    private final WebViewPresenter presenter;
    
    BrowserChromeClient(@NonNull WebViewPresenter presenter) {
        this.presenter = presenter;
    }
    
    /**
     * Progress reaches the presenter only while the view is shown, so loads in a hidden view are
     * not reported.
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (view.isShown()) {
            presenter.onProgressChanged(newProgress);
        }
    }
    
    @Override
    public final void onReceivedIcon(@NonNull WebView view, Bitmap icon) {
    }
    
    /**
     * updateTitle gets every title, even a null one; onReceivedTitle is also called, but only when
     * a view is present to supply its current URL.
     */
    @Override
    public final void onReceivedTitle(@Nullable WebView view,
            @Nullable String title) {
        presenter.updateTitle(title);
        if (null != view) {
            presenter.onReceivedTitle(view.getUrl(), title);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {}
    
    @Override
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {}
    
    @Override
    public final void onHideCustomView() {}
    
    /**
     * The presenter owns the callback and must invoke it to grant or deny the origin.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(
            @NonNull String origin,
            @NonNull GeolocationPermissions.Callback callback) {
        presenter.onGeolocationPrompt(origin, callback);
    }
    
    /**
     * Returning false means no new window is created for the request.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        return false;
    }
    
    @Override
    public final void onCloseWindow(WebView view) {}

    /**
     * Supplies a platform drawable as the poster shown before an HTML5 video plays; it is decoded
     * again on every call.
     */
    @Nullable
    @Override
    public final Bitmap getDefaultVideoPoster() {
        return BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(),
                android.R.drawable.spinner_background);
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }
}
