/*
 * Plain mutable bookmark record that BookmarkService copies field by field to and from
 * BookmarkEntity.
 */
package com.baidu.browser.domain.bookmark.model;

public final class Bookmark {
    public String title;
    public String url;
    public int type;
    public long time;
    public boolean checked;
    public String lang;
}
