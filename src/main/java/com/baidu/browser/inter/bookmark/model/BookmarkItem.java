package com.baidu.browser.inter.bookmark.model;

/**
 * Bookmark as the screens show it: a plain view model of Bookmark, plus the check mark of edit
 * mode.
 */
public final class BookmarkItem {
    public String title;
    public String url;
    public String lang;
    public int type;
    public long time;
    public boolean checked;
    public long createTime;

    public BookmarkItem() {
    }

    /**
     * A new bookmark for the given page, stamped with the current time.
     */
    public BookmarkItem(String url, String title) {
        this.url = url;
        this.title = title;
        this.createTime = System.currentTimeMillis();
    }
}
