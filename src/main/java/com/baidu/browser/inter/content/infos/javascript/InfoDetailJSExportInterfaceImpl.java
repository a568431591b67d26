/*
 * Bridges page script calls to the local item store and to click reporting. Each exported method
 * returns at once if checkWeakReference fails. Otherwise it parses its JSON argument with Gson in
 * a background task and runs the query or report. It then moves to the UI thread and hands the
 * result or the error to the named script callback through invokeJavascriptCallback. Parse
 * failures become task faults, so the page still gets its callback, with an error.
 */
package com.baidu.browser.inter.content.infos.javascript;

import bolts.Continuation;
import bolts.Task;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.domain.content.info.ContentInfoManager;
import com.baidu.browser.inter.widget.webview.javascript.CoreJSExportInterfaceImpl;
import com.baidu.browser.repository.content.infos.InfoQuery;
import com.baidu.browser.util.proguard.INoProguard;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;

public class InfoDetailJSExportInterfaceImpl extends CoreJSExportInterfaceImpl implements
    IInfoDetailJSExportInterface {

  /**
   * Gson target for the list check; it expects a JSON object with an ids array.
   */
  private static class InformationIds implements INoProguard {

    public List<String> ids;
  }
  
  /**
   * Gson target for a read report; a missing readCount parses as 0 because the field is a
   * primitive int.
   */
  private static class InformationId implements INoProguard {

    public String id;

    public int readCount;
  }

  public InfoDetailJSExportInterfaceImpl(WebView webView) {
    super(webView);
  }


  private List<String> isReadInfo(List<String> ids) {
    return InfoQuery.queryIdsIn(ids);
  }

  /**
   * Reports the click and always answers true; the null guard only matters for boxed callers,
   * since the parsed readCount is never null.
   */
  private boolean notifyInfoClick(String id, Integer readCount) {
    ContentInfoManager infoManager = ContentInfoManager.getInstance();

    if (readCount == null) {
      readCount = 0;
    }

    infoManager.reportClick(id, readCount);
    return true;
  }

  @JavascriptInterface
  @Override
  public void checkInformationListStatus(final String json, final String callback) {
    if (!checkWeakReference()) {
      return;
    }

    Callable<List<String>> function = new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // A null json string makes Gson return null, so the next line throws and the task is
        // marked faulted.
        InformationIds informationIds = new Gson().fromJson(json, InformationIds.class);
        return isReadInfo(informationIds.ids);
      }
    };

    Task.callInBackground(function).continueWithTask(new Continuation() {
      @Override
      public Object then(Task task) {
        List<String> result = null;
        Exception ex = null;

        // A non-null result wins; a null result that is neither faulted nor cancelled sends both
        // result and error as null.
        if (task.getResult() != null) {
          result = (List<String>) task.getResult();
        } else if (task.isFaulted()) {
          ex = task.getError();
        } else if (task.isCancelled()) {
          ex = new Exception("canceled");
        }

        // Tracked on every completion, whether the query succeeded, failed or was cancelled.
        AnalyticsManager.getInstance().trackEvent("share_category", "share_action");

        return invokeJavascriptCallback(mWebViewRef.get(), callback, ex, result);
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  @JavascriptInterface
  @Override
  public void setInformationStatus(final String json, final String callback) {
    if (!checkWeakReference()) {
      return;
    }

    Callable<Boolean> function = new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        InformationId information = new Gson().fromJson(json, InformationId.class);
        return notifyInfoClick(information.id, information.readCount);
      }
    };

    Task.callInBackground(function).continueWithTask(new Continuation() {
      @Override
      public Object then(Task task) {
        Boolean result = null;
        Exception ex = null;

        if (task.getResult() != null) {
          result = (Boolean) task.getResult();
        } else if (task.isFaulted()) {
          ex = task.getError();
        } else if (task.isCancelled()) {
          ex = new Exception("canceled");
        }
        return invokeJavascriptCallback(mWebViewRef.get(), callback, ex, result);
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

}
