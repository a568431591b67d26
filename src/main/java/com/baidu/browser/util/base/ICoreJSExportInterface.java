/*
 * Combines the photo-view and share bridge methods with an application-info query, and holds the
 * name constant for this script bridge.
 */
package com.baidu.browser.util.base;

import android.webkit.JavascriptInterface;

public interface ICoreJSExportInterface extends IPhotoViewJSExportInterface, IShareJSExportInterface {
	
	String CONTENT_JS_INTERFACE_NAME = "__bb_native__";

	@JavascriptInterface
	void getApplicationInfo(String param, String callbackName);

}
