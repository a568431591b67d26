package com.baidu.browser.repository.content.infos;

import com.raizlabs.android.dbflow.d.a.a.c;
import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Column handles for Info. Each string must equal the column name used in InfoAdapter's SQL texts
 * and cursor reads, or lookups by name miss that column.
 */
public final class InfoProperties {
    /**
     * Anonymous subclass that adds no members of its own.
     */
    public static final BaseContentProvider.a_2 EMPTY_PROVIDER = new BaseContentProvider.a_2() {
    };
    public static final e<String> ID = new e(Info.class, "id");
    public static final e<String> TITLE = new e(Info.class, "title");
    public static final e<String> ORIGIN = new e(Info.class, "origin");
    public static final e<String> BIG_PIC_URL = new e(Info.class, "bigPicUrl");
    public static final e<String> PIC1 = new e(Info.class, "pic1");
    public static final e<String> PIC2 = new e(Info.class, "pic2");
    public static final e<String> PIC3 = new e(Info.class, "pic3");
    /**
     * Fields built with c pair with int getters, and those built with d pair with long getters.
     */
    public static final c READ_COUNT = new c(Info.class, "readCount");
    public static final e<String> DETAIL = new e(Info.class, "detail");
    public static final d SEQ = new d(Info.class, "seq");
    public static final d EXPIRE_SEQ = new d(Info.class, "expireSeq");
    public static final c TYPE = new c(Info.class, "type");
    public static final c CATEGORY = new c(Info.class, "category");
    public static final c SOURCE_CATEGORY = new c(Info.class, "sourceCategory");
    public static final d WEIGHT = new d(Info.class, "weight");
    /**
     * Declared with Boolean, while the column itself stores 1 or 0 as INTEGER.
     */
    public static final e<Boolean> UNREAD = new e(Info.class, "unread");
    public static final e<String> TAG1 = new e(Info.class, "tag1");
    public static final e<String> TAG2 = new e(Info.class, "tag2");
    public static final e<String> TAG3 = new e(Info.class, "tag3");
    public static final e<String> LANG = new e(Info.class, "lang");
    public static final c SORT = new c(Info.class, "sort");
    public static final e<String> PAGE_URL = new e(Info.class, "pageUrl");
}
