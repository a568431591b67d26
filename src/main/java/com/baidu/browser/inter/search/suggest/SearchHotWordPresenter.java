/*
 * Fetches hot search words from HotWordDomain, maps each HotWordItem to a HotWord with its url and
 * title, and passes the list or an error message to the view callback. destroy clears the view and
 * cancels the tagged network request. Because both callbacks check the view for null, results that
 * arrive after destroy are dropped.
 */
package com.baidu.browser.inter.search.suggest;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.search.HotWordDomain;
import com.baidu.browser.domain.search.item.HotWordItem;
import com.baidu.browser.inter.search.model.HotWord;
import com.baidu.browser.inter.search.view.HotWordCallback;
import com.baidu.browser.util.network.RequestManager;
import com.baidu.browser.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词逻辑
 */
public final class SearchHotWordPresenter {

    /**
     * Set to null by destroy; every callback checks it before use.
     */
    private HotWordCallback view;
    private HotWordDomain dataSource;

    public SearchHotWordPresenter (HotWordCallback view) {
        this.view = view;
        dataSource = new HotWordDomain();
    }

    /**
     * 获取热词
     */
    public final void loadHotWords() {
        // The result comes back asynchronously through TaskCallback, as an untyped Object.
        dataSource.loadHotWords(new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                // Unchecked cast. The data source must return a List of HotWordItem, or the loop
                // in convertToHotWordList fails with ClassCastException.
                List<HotWordItem> dataSet = (List<HotWordItem>) result;
                // A null view means destroy has already run, so the result is discarded.
                if (view != null) {
                    view.showHotWords(convertToHotWordList(dataSet));
                }
            }

            @Override
            public final void onError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * Copies only url and title. An empty input gives an empty list; a null list or a null element
     * throws NullPointerException.
     */
    private static List<HotWord> convertToHotWordList(List<HotWordItem> items) {
        List<HotWord> list = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            HotWordItem hotWordItem = items.get(i);
            HotWord hotWord = new HotWord();
            hotWord.url = hotWordItem.url;
            hotWord.title = hotWordItem.title;
            list.add(hotWord);
        }
        return list;
    }

    /**
     * After this call no hot-word result reaches the view, even if the request has already
     * completed.
     */
    public final void destroy() {
        //remove view
        view = null;
        //cancel request
        RequestManager.getInstance().cancelRequest("search_hot_word_request_tag");
        // Logs the teardown under the "sug" tag.
        Logger.info("sug", "destroy SearchHotWordView...");
    }
}
