package com.baidu.browser.domain.search.item;

/**
 * A hot word as the domain hands it to the search screen: the text shown and the url it opens.
 */
public final class HotWordItem {

    public String title;

    public String url;

}
