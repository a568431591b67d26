/*
 * Declares the typed column handles that SugEntityAdapter uses for ContentValues keys and query
 * conditions, one per SugEntity field, each bound to the SugEntity table.
 */
package com.baidu.browser.repository.search.entity;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class SugEntityColumns {

    /**
     * An anonymous PropertyConverter with no overrides, so it keeps the base class behaviour.
     */
    public static final BaseContentProvider.PropertyConverter propertyConverter =
            new BaseContentProvider.PropertyConverter(){};

    /**
     * The string passed here is the column name; it must match the names in the adapter's creation
     * and insert SQL.
     */
    public static final Property<String> nameColumn = new Property<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "name");

    public static final Property<String> urlColumn = new Property<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "url");

    public static final IntProperty typeColumn = new IntProperty(com.baidu.browser.repository.search.entity.SugEntity.class, "type");

    public static final LongProperty timestampColumn = new LongProperty(com.baidu.browser.repository.search.entity.SugEntity.class, "timestamp");

    public static final Property<String> langColumn = new Property<String>(com.baidu.browser.repository.search.entity.SugEntity.class, "lang");
}
