/*
 * Declares the typed DBFlow column references for the BookmarkEntity table, used by the adapter
 * for write keys and key conditions and by the manager for URL lookups and time ordering.
 */
package com.baidu.browser.repository.bookmark.entity;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BookmarkEntityColumns {

    /**
     * An anonymous converter with no overrides, so it keeps the base class behaviour.
     */
    public static final BaseContentProvider.PropertyConverter propertyConverter =
            new BaseContentProvider.PropertyConverter() {};

    public static final Property<String> siteUrlColumn = new Property<>(BookmarkEntity.class, "siteUrl");

    public static final Property<String> siteTitleColumn = new Property<>(BookmarkEntity.class, "siteTitle");

    public static final IntProperty siteTypeColumn = new IntProperty(BookmarkEntity.class, "siteType");

    /**
     * Declared Boolean, while the adapter stores this column as 0 or 1.
     */
    public static final Property<Boolean> isCheckedColumn = new Property<>(BookmarkEntity.class, "isChecked");

    public static final Property<String> langColumn = new Property<>(BookmarkEntity.class, "lang");

    public static final LongProperty timeColumn = new LongProperty(BookmarkEntity.class, "time");
}
