/*
 * Exposes a single JavaScript bridge for a content detail WebView that combines the info and meme
 * bridge methods. Each annotated method passes its JSON argument and callback name through
 * unchanged. The two information calls go to an InfoDetailJSExportInterfaceImpl and the
 * remote-string call goes to a MemeDetailJSExportInterfaceImpl, both built for the same WebView as
 * the base bridge.
 */
package com.baidu.browser.inter.content.common.javascript;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.browser.inter.content.infos.javascript.IInfoDetailJSExportInterface;
import com.baidu.browser.inter.content.infos.javascript.InfoDetailJSExportInterfaceImpl;
import com.baidu.browser.inter.content.meme.javascript.IMemeDetailJSExportInterface;
import com.baidu.browser.inter.content.meme.javascript.MemeDetailJSExportInterfaceImpl;
import com.baidu.browser.inter.widget.webview.javascript.CoreJSExportInterfaceImpl;

public class ContentDetailJSExportInterfaceImpl extends CoreJSExportInterfaceImpl
    implements IInfoDetailJSExportInterface, IMemeDetailJSExportInterface {

  IInfoDetailJSExportInterface mInfoDetailJSExportInterface;
  IMemeDetailJSExportInterface mMemeDetailJSExportInterface;

  public ContentDetailJSExportInterfaceImpl(WebView pWebview) {
    super(pWebview);
    mInfoDetailJSExportInterface = new InfoDetailJSExportInterfaceImpl(pWebview);
    mMemeDetailJSExportInterface = new MemeDetailJSExportInterfaceImpl(pWebview);
  }

  @Override
  @JavascriptInterface
  public void checkInformationListStatus(String pJson, String pCallback) {
    mInfoDetailJSExportInterface.checkInformationListStatus(pJson, pCallback);
  }

  @Override
  @JavascriptInterface
  public void setInformationStatus(String pJson, String pCallback) {
    mInfoDetailJSExportInterface.setInformationStatus(pJson, pCallback);
  }

  @Override
  @JavascriptInterface
  public void requestRemoteString(String pJson, String pCallback) {
    mMemeDetailJSExportInterface.requestRemoteString(pJson, pCallback);
  }
}
