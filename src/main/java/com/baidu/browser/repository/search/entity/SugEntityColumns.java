package com.baidu.browser.repository.search.entity;

import com.raizlabs.android.dbflow.d.a.a.c;
import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Column handles for building queries. Each name must match the one used in SugEntityAdapter's
 * table definition and cursor lookups.
 */
public final class SugEntityColumns {

    public static final BaseContentProvider.a_2 contentProvider = new BaseContentProvider.a_2(){};

    /**
     * Used for the primary-key condition in SugEntityAdapter.
     */
    public static final e<String> nameColumn = new e<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "name");

    public static final e<String> urlColumn = new e<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "url");

    public static final c typeColumn = new c(com.baidu.browser.repository.search.entity.SugEntity.class, "type");

    public static final d timestampColumn = new d(com.baidu.browser.repository.search.entity.SugEntity.class, "timestamp");

    public static final e<String> langColumn = new e<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "lang");
}
