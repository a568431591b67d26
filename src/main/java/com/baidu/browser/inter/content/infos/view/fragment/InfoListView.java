/*
 * Contract for showing refresh results from a signed count and exposing the list adapter.
 */
package com.baidu.browser.inter.content.infos.view.fragment;

import com.baidu.browser.inter.content.infos.view.adapter.InfoAdapter;

public interface InfoListView {
    void onRefreshStateChanged(int count);
    void showRefreshMessage(int count);
    InfoAdapter getAdapter();
}
