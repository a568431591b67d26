/*
 * Download listener that passes every download request, with all its fields unchanged, to the
 * presenter.
 */
package com.baidu.browser.inter.widget.webview.base;

import android.app.Activity;
import android.webkit.DownloadListener;

final class DownloadDelegate implements DownloadListener {
    
    private final Activity activity;
    
    private final WebViewPresenter presenter;
    
    /**
     * The presenter is fixed at construction, which is why setupWebView builds a new delegate
     * whenever the presenter changes.
     */
    public DownloadDelegate(Activity activity, WebViewPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }
    
    @Override
    public final void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        presenter.onDownloadStart(url, userAgent, contentDisposition,
                mimetype, contentLength);
    }
}
