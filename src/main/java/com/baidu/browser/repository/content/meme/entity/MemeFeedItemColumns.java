package com.baidu.browser.repository.content.meme.entity;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column objects of {@link MemeFeedItem}.
 */
public final class MemeFeedItemColumns {

    /**
     * Empty placeholder property converter.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {/*nothing*/ };
    /**
     * The id
     */
    public static final Property<String> idColumn =
            new Property<>(MemeFeedItem.class, "id");
    /**
     * The summary
     */
    public static final Property<String> summaryColumn =
            new Property<>(MemeFeedItem.class, "summary");
    /**
     * The desc
     */
    public static final Property<String> descColumn =
            new Property<>(MemeFeedItem.class, "desc");
    /**
     * The time
     */
    public static final Property<String> timeColumn =
            new Property<>(MemeFeedItem.class, "time");
    /**
     * The source
     */
    public static final Property<String> sourceColumn =
            new Property<>(MemeFeedItem.class, "source");
    /**
     * The imgUrl
     */
    public static final Property<String> imgUrlColumn =
            new Property<>(MemeFeedItem.class, "imgUrl");
    /**
     * The thumbUrl
     */
    public static final Property<String> thumbUrlColumn =
            new Property<>(MemeFeedItem.class, "thumbUrl");
    /**
     * The upNum
     */
    public static final IntProperty upNumColumn =
            new IntProperty(MemeFeedItem.class, "upNum");
    /**
     * The downNum
     */
    public static final IntProperty downNumColumn =
            new IntProperty(MemeFeedItem.class, "downNum");
    /**
     * The watchNum
     */
    public static final LongProperty watchNumColumn =
            new LongProperty(MemeFeedItem.class, "watchNum");
    /**
     * The thumbWidth
     */
    public static final IntProperty thumbWidthColumn =
            new IntProperty(MemeFeedItem.class, "thumbWidth");
    /**
     * The thumbHeight
     */
    public static final IntProperty thumbHeightColumn =
            new IntProperty(MemeFeedItem.class, "thumbHeight");
    /**
     * The txtUrl
     */
    public static final Property<String> txtUrlColumn =
            new Property<>(MemeFeedItem.class, "txtUrl");
    /**
     * The imgWebPUrl
     */
    public static final Property<String> imgWebPUrlColumn =
            new Property<>(MemeFeedItem.class, "imgWebPUrl");
    /**
     * The thumbWebPUrl
     */
    public static final Property<String> thumbWebPUrlColumn =
            new Property<>(MemeFeedItem.class, "thumbWebPUrl");
    /**
     * The pageUrl
     */
    public static final Property<String> pageUrlColumn =
            new Property<>(MemeFeedItem.class, "pageUrl");
    /**
     * The type
     */
    public static final IntProperty typeColumn =
            new IntProperty(MemeFeedItem.class, "type");
    /**
     * The memeId
     */
    public static final IntProperty memeIdColumn =
            new IntProperty(MemeFeedItem.class, "memeId");
    /**
     * The hot
     */
    public static final Property<Boolean> hotColumn =
            new Property<>(MemeFeedItem.class, "hot");
    /**
     * The showExpandTip
     */
    public static final Property<Boolean> showExpandTipColumn =
            new Property<>(MemeFeedItem.class, "showExpandTip");
    /**
     * The attitude
     */
    public static final IntProperty attitudeColumn =
            new IntProperty(MemeFeedItem.class, "attitude");
    /**
     * The unread
     */
    public static final Property<Boolean> unreadColumn =
            new Property<>(MemeFeedItem.class, "unread");
    /**
     * The lang
     */
    public static final Property<String> langColumn =
            new Property<>(MemeFeedItem.class, "lang");
}
