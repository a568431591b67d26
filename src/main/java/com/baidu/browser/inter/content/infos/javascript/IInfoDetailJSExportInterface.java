/*
 * Declares the two calls a page's script can make through the WebView bridge: one asks which
 * listed items are read, and one records a read with its count.
 */
package com.baidu.browser.inter.content.infos.javascript;

import android.webkit.JavascriptInterface;

import com.baidu.browser.util.proguard.INoProguard;

public interface IInfoDetailJSExportInterface extends INoProguard {

  /**
   * 检查在给定的列表范围内，哪些资讯是已读的。
   */
  @JavascriptInterface
  void checkInformationListStatus(String data, String callbackName);

  /**
   * 设置给定资讯的已读状态，以及阅读量.
   */
  @JavascriptInterface
  void setInformationStatus(String json, String callbackName);
}
