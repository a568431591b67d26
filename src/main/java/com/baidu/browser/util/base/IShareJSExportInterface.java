/*
 * Declares two methods callable from page script for sharing, each taking a parameter string and
 * the name of a callback.
 */
package com.baidu.browser.util.base;

import android.webkit.JavascriptInterface;

import com.baidu.browser.util.proguard.INoProguard;

public interface IShareJSExportInterface extends INoProguard {
    @JavascriptInterface
    void shareToOthers(String param, String callbackName);

    @JavascriptInterface
    void shareToFacebook(String param, String callbackName);
}
