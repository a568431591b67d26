/*
 * Base for fragments that host a web view and a progress bar, both built by subclasses in
 * onViewCreated. A url requested before the web view exists is kept and loaded once the view is
 * created. Back and forward navigation and history queries are wrapped with null checks and
 * fallback values. The web view's activate, deactivate and destroy follow the fragment lifecycle.
 * As the web view's BrowserView, the fragment drives the progress bar from page events, opens a
 * download dialog and posts back and forward state as coded EventBus events.
 */
package com.baidu.browser.inter.core.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.browser.inter.download.view.BrowserDownloadDialog;
import com.baidu.browser.inter.widget.webview.base.BrowserView;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.widget.progressbar.SearchProgressbar;

import org.greenrobot.eventbus.EventBus;

public abstract class BrowseFragment extends BaseFragment implements
        BrowserView {

    protected BrowserWebView mWebView;
    private SearchProgressbar mProgressBar;

    /**
     * Url requested while no web view exists; an empty string means none is pending, and a later
     * loadUrl overwrites an earlier one.
     */
    private String mPendingUrl = "";
    private boolean mReady = false;

    /**
     * Highest history index that forward navigation may reach, or -1 for no limit. For example,
     * with a limit of 3, forward works at index 2 but not at index 3.
     */
    private int mForwardLimitIndex = -1;

    protected abstract BrowserWebView createWebView(View view);

    protected abstract SearchProgressbar createProgressBar(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = createProgressBar(view);
        // A view recreated from the back stack brings a new web view; the old one is released.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = createWebView(view);
        if (!TextUtils.isEmpty(mPendingUrl)) {
            mWebView.loadUrl(mPendingUrl);
            mPendingUrl = "";
        }
        mWebView.setBrowserView(this);
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.finish(false);
        }
    }

    /**
     * Before onViewCreated has run, the url is only stored; onViewCreated loads it and clears it.
     */
    public void loadUrl(String url) {
        if (mWebView == null) {
            mPendingUrl = url;
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * This and the next two queries read a fresh copy of the back/forward list. They return -1, ""
     * or 0 when there is no web view or no list.
     */
    public final int getCurrentIndex() {
        if (mWebView != null && mWebView.copyBackForwardList() != null) {
            return mWebView.copyBackForwardList().getCurrentIndex();
        }
        return -1;
    }

    public final String getCurrentUrl() {
        if (mWebView != null && mWebView.copyBackForwardList() != null) {
            return mWebView.copyBackForwardList().getCurrentItem() == null ? ""
                    : mWebView.copyBackForwardList().getCurrentItem().getUrl();
        }
        return "";
    }

    public final int getHistorySize() {
        if (mWebView != null && mWebView.copyBackForwardList() != null) {
            return mWebView.copyBackForwardList().getSize();
        }
        return 0;
    }

    protected final String getUrl() {
        return mWebView != null ? mWebView.getUrl() : "";
    }

    protected final String getTitle() {
        return mWebView != null ? mWebView.getTitle() : "";
    }

    /**
     * Returns whether it navigated, so the caller knows if the back step was used up.
     */
    public final boolean goBackIfPossible() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public final boolean goForwardIfPossible() {
        boolean canForward = false;
        if (mWebView != null) {
            if (mForwardLimitIndex != -1) {
                if (mWebView.copyBackForwardList() != null
                        && mWebView.copyBackForwardList().getCurrentIndex() < mForwardLimitIndex) {
                    canForward = mWebView.canGoForward();
                }
            } else {
                canForward = mWebView.canGoForward();
            }
        }
        if (canForward) {
            mWebView.goForward();
        }
        return canForward;
    }

    /**
     * Unlike goBackIfPossible, this and goForward do not check whether history allows the step.
     */
    public final void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public final void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    public final void openUndrawPage() {
        if (mWebView != null) {
            mWebView.openUnDraw();
        }
    }

    /**
     * Needs the web view that onViewCreated created, as do onPause and onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWebView.activate();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.deactivate();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and released before the base fragment's own teardown.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    /* interface for BrowserView begin */
    @Override
    public final void onProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgressAndShowIfNecessary(progress);
        }
    }

    @Override
    public final void onDownload(String url, String userAgent,
            String contentDisposition, String mimeType, long contentLength) {
        // An empty download url only shows a toast.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.getInstance().showOnMainThread("can't download",
                    Toast.LENGTH_SHORT);
            return;
        }
        // An existing dialog is found under the "downloadDialog" tag and reused, so one dialog
        // serves repeated requests; otherwise a new one is built from the download parameters.
        BrowserDownloadDialog downloadDialog = (BrowserDownloadDialog) getActivity().getSupportFragmentManager().findFragmentByTag("downloadDialog");
        if (downloadDialog == null) {
            downloadDialog = BrowserDownloadDialog.newInstance(
                    new BrowserDownloadDialog.DownloadParams(url)
                            .setUserAgent(userAgent).setContentDisposition(contentDisposition)
                            .setMimeType(mimeType).setContentLength(contentLength));
        }

        // Showing only when not already visible keeps the same dialog from being added twice.
        if (!downloadDialog.isShowing()) {
            downloadDialog.show(getActivity().getSupportFragmentManager(), "downloadDialog");
        }
    }

    /**
     * @param url current url
     */
    @Override
    public void onUrlChanged(@NonNull String url) {
        hideProgressBar();
    }

    /**
     * @param url current url
     * @param icon current icon
     */
    @Override
    public void onPageStarted(String url, Bitmap icon) {
        // Each page start resets and restarts the bar; onUrlChanged and onPageFinished both finish
        // it.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.reset();
            mProgressBar.start();
        }
    }

    /**
     * @param url current url
     */
    @Override
    public void onPageFinished(String url) {
        hideProgressBar();
    }

    /**
     * Errors are ignored here; the method is not final, so subclasses can override it.
     */
    @Override
    public void onError(final int errorCode, String description,
            String failingUrl) {

    }

    @Override
    public final void updateForwardState(boolean enable) {
        // Code 1001 carries the forward state and 1000 the back state, so subscribers can tell the
        // two apart.
        EventBus.getDefault().post(new CodedEvent<Boolean>(
                1001, enable) {
        });
    }

    @Override
    public final void updateBackState(boolean enable) {
        EventBus.getDefault().post(new CodedEvent<Boolean>(
                1000, enable) {
        });
    }
    /* interface for BrowserView end */

}
