/*
 * Holds one hot search word: the title shown and the url it searches.
 */
package com.baidu.browser.inter.search.model;

public final class HotWord {

    public String title;

    public String url;

}
