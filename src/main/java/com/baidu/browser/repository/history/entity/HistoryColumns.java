/*
 * Declares the typed column references for the history table, which the adapter and HistoryManager
 * use to name columns and to build where and order clauses. Each property is bound to
 * BrowserHistoryEntity under a column name that matches the table's creation query.
 */
package com.baidu.browser.repository.history.entity;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Model - entity 历史记录列.
 */
public final class HistoryColumns {

    public static final BaseContentProvider.PropertyConverter propertyConverter
            = new BaseContentProvider.PropertyConverter() {

    };

    /**
     * LongProperty lets id and time take long-valued comparisons such as eq(long).
     */
    public static final LongProperty idColumn = new LongProperty(BrowserHistoryEntity.class, "id");

    public static final Property<String> urlColumn
            = new Property<>(BrowserHistoryEntity.class, "url");

    public static final Property<String> titleColumn
            = new Property<>(BrowserHistoryEntity.class, "title");

    public static final LongProperty timeColumn = new LongProperty(BrowserHistoryEntity.class, "time");
}
