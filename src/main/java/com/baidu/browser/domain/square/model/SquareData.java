package com.baidu.browser.domain.square.model;

/**
 * A site of the site list.
 */
public final class SquareData {
    public String title;
    public String iconUrl;
    public String url;
    /**
     * 0 opens url, 1 is a navigation entry, 2 is the "add" entry.
     */
    public int type;

    public SquareData(String title, String iconUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
    }
}
