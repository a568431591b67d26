/*
 * Declares one method that page script can call to view a photo, given a parameter string and a
 * callback name.
 */
package com.baidu.browser.util.base;

import android.webkit.JavascriptInterface;

import com.baidu.browser.util.proguard.INoProguard;

public interface IPhotoViewJSExportInterface extends INoProguard {
    @JavascriptInterface
    void viewPhoto(String param, String callbackName);
}
