/*
 * Holds one browser bookmark as a DBFlow model whose public fields map to table columns through
 * the generated adapter; siteUrl is the table's primary key, so at most one row exists per URL.
 */
package com.baidu.browser.repository.bookmark.entity;

import com.baidu.browser.util.proguard.INoProguard;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class BookmarkEntity extends BaseModel implements INoProguard {

    public String siteUrl;

    public String siteTitle;

    public int siteType;

    public boolean isChecked;

    public String lang;

    /**
     * Milliseconds since the epoch; the manager sorts bookmarks newest first by this value and
     * overwrites it on every save.
     */
    public long time;

    public BookmarkEntity() {
    }

    public BookmarkEntity(String siteTitle, String siteUrl, int siteType, boolean isChecked, String lang, long time) {
        this.siteTitle = siteTitle;
        // main field
        this.siteUrl = siteUrl;
        // specific
        this.siteType = siteType;
        this.isChecked = isChecked;

        this.lang = lang;
        this.time = time;
    }

    public BookmarkEntity(String siteTitle, String siteUrl, int siteType, boolean isChecked, String lang) {
        this.siteTitle = siteTitle;
        // main field
        this.siteUrl = siteUrl;
        // specific
        this.siteType = siteType;
        this.isChecked = isChecked;
        this.lang = lang;
        this.time = System.currentTimeMillis();
    }
}
