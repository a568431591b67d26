/*
 * Receives the result of a hot word load: a list of words to show, or an error message.
 */
package com.baidu.browser.inter.search.view;

import com.baidu.browser.inter.search.model.HotWord;

import java.util.List;

public interface HotWordCallback {

    void showHotWords(List<HotWord> hotWords);

    void showError(String error);

}
