/*
 * Hosts the content-detail web page on top of the BrowseFragment base class, supplying that base
 * with its progress bar and a configured BrowserWebView from the fragment layout. The web view
 * gets a user-agent suffix and a JavaScript bridge when it is created. When the view is torn down,
 * the page is replaced before the base class handles its own teardown. A static helper posts a
 * content URL on the default EventBus.
 */
package com.baidu.browser.inter.content.common.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.javascript.ContentDetailJSExportInterfaceImpl;
import com.baidu.browser.inter.core.base.BrowseFragment;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.widget.progressbar.SearchProgressbar;

import org.greenrobot.eventbus.EventBus;

public class ContentBrowseFragment extends BrowseFragment {

    protected static volatile ContentBrowseFragment instance;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView() while mWebView is still available. It replaces the
        // current page with an inline data: URL.
        mWebView.loadUrl("data:text/html;base64,PGh0bWw+PGhlYWQ+PC9oZWFkPjxib2R5PjwvYm9keT48L2h0bWw");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final SearchProgressbar createProgressBar(final View contentView) {
        return (SearchProgressbar) contentView.findViewById(R.id.top_progress_bar);
    }

    @Override
    protected final BrowserWebView createWebView(final View contentView) {
        BrowserWebView webView = (BrowserWebView) contentView.findViewById(R.id.detail_web_view);
        WebSettings settings = webView.getSettings();
        // Appends " bdbrowser" to the existing user agent rather than replacing it, so pages still
        // receive the default WebView agent plus the suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " bdbrowser");
        // Pages reach the bridge's exported methods through the global JavaScript name
        // "__bb_native__".
        webView.addJavascriptInterface(new ContentDetailJSExportInterfaceImpl(webView), "__bb_native__");
        return webView;
    }

    public static void postEvent(final String contentUrl) {
        // Posts a CodedEvent with code 3000 that carries the URL; the trailing {} creates an
        // anonymous subclass, so the String type argument is recorded in the event class's generic
        // superclass.
        EventBus.getDefault().post(new CodedEvent<String>(3000, contentUrl) {});
    }
}
