package com.baidu.browser.repository.history.entity;

import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Model - entity 历史记录列.
 */
public final class HistoryColumns {

    public static final BaseContentProvider.a_2 provider
            = new BaseContentProvider.a_2() {

    };

    /**
     * Each name must equal a column in the CREATE TABLE statement and the cursor lookups in
     * BrowserHistoryEntityAdapter.
     */
    public static final d idColumn = new d(BrowserHistoryEntity.class, "id");

    public static final e<String> urlColumn
            = new e<>(BrowserHistoryEntity.class, "url");

    public static final e<String> titleColumn
            = new e<>(BrowserHistoryEntity.class, "title");

    public static final d timeColumn = new d(BrowserHistoryEntity.class, "time");
}
