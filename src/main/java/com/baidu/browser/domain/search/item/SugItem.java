package com.baidu.browser.domain.search.item;

/**
 * One search history entry: the text typed (title), the url it opened, its type (0 search words,
 * 1 a typed url) and when it was submitted.
 */
public final class SugItem {

    public String title;

    public String url;

    public int type;

    public long timestamp;

}
