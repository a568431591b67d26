/*
 * Saves each received page title and its URL to history unless the bound browser view reports
 * incognito mode; every other event keeps the base class handling.
 */
package com.baidu.browser.inter.widget.webview.client;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.history.HistoryDomain;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;

public final class IncognitoTrackingClient extends WebViewClientBase {
    private BrowserWebView browserView;
    
    public IncognitoTrackingClient(Activity activity, BrowserWebView webView) {
        super(activity, webView);

        // Kept as the subclass type because isIncognito is read from it, not from the inherited
        // WebView field.
        this.browserView = webView;
    }

    @Override
    public final void onReceivedTitle(@NonNull String url, @Nullable String title) {
        if (!this.browserView.isIncognito()) {
            new HistoryDomain().saveHistory(url, title);
        }
    }
}
