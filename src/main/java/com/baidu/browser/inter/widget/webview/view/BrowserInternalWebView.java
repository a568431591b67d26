/*
 * WebView for internal pages that installs a WebViewClientBase presenter and exposes a
 * CoreJSExportInterfaceImpl bridge to page scripts under the name __bb_native__. Every constructor
 * runs the same setup right after the superclass constructor, so the presenter is built with the
 * inherited activity field as it stands at that point.
 */
package com.baidu.browser.inter.widget.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.browser.inter.widget.webview.client.WebViewClientBase;
import com.baidu.browser.inter.widget.webview.javascript.CoreJSExportInterfaceImpl;

public class BrowserInternalWebView extends BrowserUnDrawWebView {
    private CoreJSExportInterfaceImpl jsInterface;

    public BrowserInternalWebView(final Context context) {
        super(context);
        setupWebView();
    }

    public BrowserInternalWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public BrowserInternalWebView(final Context context, final AttributeSet attrs,
                                  final int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    private void setupWebView() {

        WebViewClientBase webViewClientBase = new WebViewClientBase(activity, this);
        setWebViewPresenter(webViewClientBase);
        setJsInterface();
    }

    public void setJsInterface() {
        // One bridge instance is created lazily and reused, so repeated calls register the same
        // object again under the same name instead of making a new one.
        if (jsInterface == null) {
            jsInterface = new CoreJSExportInterfaceImpl(this);
        }
        addJavascriptInterface(jsInterface, "__bb_native__");
    }

    @Override
    public synchronized void updatePrefSettings() {
        super.updatePrefSettings();
    }
}
