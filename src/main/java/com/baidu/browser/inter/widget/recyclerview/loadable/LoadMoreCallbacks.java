/*
 * Joins retry and state-provider callbacks so one listener serves the footer.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

public interface LoadMoreCallbacks extends
        LoadMoreFooterHolder.OnRetryListener,
        LoadMoreFooterHolder.LoadMoreStateProvider {
}
