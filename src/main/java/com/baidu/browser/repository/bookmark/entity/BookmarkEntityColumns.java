package com.baidu.browser.repository.bookmark.entity;

import com.raizlabs.android.dbflow.d.a.a.c;
import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Column handles for queries. Each name must equal the column names in the adapter's CREATE TABLE
 * and cursor lookups.
 */
public final class BookmarkEntityColumns {

    public static final BaseContentProvider.a_2 providerAdapter = new BaseContentProvider.a_2() {};

    public static final e<String> siteUrlColumn = new e<>(BookmarkEntity.class, "siteUrl");

    public static final e<String> siteTitleColumn = new e<>(BookmarkEntity.class, "siteTitle");

    public static final c siteTypeColumn = new c(BookmarkEntity.class, "siteType");

    /**
     * Typed Boolean here, though the adapter stores it as INTEGER 1 or 0.
     */
    public static final e<Boolean> isCheckedColumn = new e<>(BookmarkEntity.class, "isChecked");

    public static final e<String> langColumn = new e<>(BookmarkEntity.class, "lang");

    public static final d timeColumn = new d(BookmarkEntity.class, "time");
}
