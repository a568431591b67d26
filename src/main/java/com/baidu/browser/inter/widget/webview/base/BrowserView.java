/*
 * Callbacks that push page state to the UI: load start and finish, progress, URL, back and forward
 * availability, downloads and errors.
 */
package com.baidu.browser.inter.widget.webview.base;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface BrowserView {
    
    void onPageStarted(String url, Bitmap favicon);
    
    void onDownload(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength);
    
    void updateForwardState(boolean isForwardEnabled);
    
    void onUrlChanged(@NonNull String url);
    
    void updateBackState(boolean isBackEnabled);
    
    void onProgress(int progress);
    
    void onPageFinished(String url);
    
    void onError(int errorCode, String description, String failingUrl);
}
