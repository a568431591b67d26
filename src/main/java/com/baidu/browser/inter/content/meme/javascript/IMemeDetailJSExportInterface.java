package com.baidu.browser.inter.content.meme.javascript;

import android.webkit.JavascriptInterface;

import com.baidu.browser.util.proguard.INoProguard;

/**
 * Methods exported to the javascript of the meme detail page.
 */
public interface IMemeDetailJSExportInterface extends INoProguard {
    /**
     * Request the remote string with url.
     *
     * @param json               a JSON string contains remote url and other.
     * @param requestId             the unique id of the request.
     */
    @JavascriptInterface
    void requestRemoteString(String json, String requestId);
}
