/*
 * Declares one typed column descriptor per column of the `Info` table. InfoAdapter uses them to
 * build ContentValues keys and the id condition. Each field pairs the Info class with a column
 * name that must match the names in getCreationQuery and the getColumnIndex lookups. The field
 * type fixes what value its conditions take, for example String for ID's eq().
 */
package com.baidu.browser.repository.content.infos;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class InfoProperties {
    /**
     * An anonymous subclass that declares no members of its own.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {
    };
    /**
     * The raw Property constructor is assigned to a parameterized type, and that type argument is
     * all that fixes what eq() on this column accepts.
     */
    public static final Property<String> ID = new Property(Info.class, "id");
    public static final Property<String> TITLE = new Property(Info.class, "title");
    public static final Property<String> ORIGIN = new Property(Info.class, "origin");
    public static final Property<String> BIG_PIC_URL = new Property(Info.class, "bigPicUrl");
    public static final Property<String> PIC1 = new Property(Info.class, "pic1");
    public static final Property<String> PIC2 = new Property(Info.class, "pic2");
    public static final Property<String> PIC3 = new Property(Info.class, "pic3");
    /**
     * Fields built with IntProperty pair with int getters, and those built with LongProperty pair
     * with long getters.
     */
    public static final IntProperty READ_COUNT = new IntProperty(Info.class, "readCount");
    public static final Property<String> DETAIL = new Property(Info.class, "detail");
    /**
     * The seq, expireSeq and weight columns are LongProperty to match the getLong reads and
     * bindLong writes in InfoAdapter.
     */
    public static final LongProperty SEQ = new LongProperty(Info.class, "seq");
    public static final LongProperty EXPIRE_SEQ = new LongProperty(Info.class, "expireSeq");
    public static final IntProperty TYPE = new IntProperty(Info.class, "type");
    public static final IntProperty CATEGORY = new IntProperty(Info.class, "category");
    public static final IntProperty SOURCE_CATEGORY = new IntProperty(Info.class, "sourceCategory");
    public static final LongProperty WEIGHT = new LongProperty(Info.class, "weight");
    /**
     * Typed as Boolean for the model, although InfoAdapter stores the column as INTEGER 1 or 0.
     */
    public static final Property<Boolean> UNREAD = new Property(Info.class, "unread");
    public static final Property<String> TAG1 = new Property(Info.class, "tag1");
    public static final Property<String> TAG2 = new Property(Info.class, "tag2");
    public static final Property<String> TAG3 = new Property(Info.class, "tag3");
    public static final Property<String> LANG = new Property(Info.class, "lang");
    /**
     * SORT is an int column, and a NULL or missing value in it loads back as 0.
     */
    public static final IntProperty SORT = new IntProperty(Info.class, "sort");
    public static final Property<String> PAGE_URL = new Property(Info.class, "pageUrl");
}
