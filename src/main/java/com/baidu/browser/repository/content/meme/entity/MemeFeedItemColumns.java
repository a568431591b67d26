package com.baidu.browser.repository.content.meme.entity;

import com.raizlabs.android.dbflow.d.a.a.c;
import com.raizlabs.android.dbflow.d.a.a.d;
import com.raizlabs.android.dbflow.d.a.a.e;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;

/**
 * Column objects of {@link MemeFeedItem}.
 */
public final class MemeFeedItemColumns {

    /**
     * Empty placeholder provider instance.
     */
    public static final BaseContentProvider.a_2 PLACEHOLDER_PROVIDER =
            new BaseContentProvider.a_2() {/*nothing*/ };
    /**
     * The id
     */
    public static final e<String> idColumn =
            new e<>(MemeFeedItem.class, "id");
    /**
     * The summary
     */
    public static final e<String> summaryColumn =
            new e<>(MemeFeedItem.class, "summary");
    /**
     * The desc
     */
    public static final e<String> descColumn =
            new e<>(MemeFeedItem.class, "desc");
    /**
     * The time
     */
    public static final e<String> timeColumn =
            new e<>(MemeFeedItem.class, "time");
    /**
     * The source
     */
    public static final e<String> sourceColumn =
            new e<>(MemeFeedItem.class, "source");
    /**
     * The imgUrl
     */
    public static final e<String> imgUrlColumn =
            new e<>(MemeFeedItem.class, "imgUrl");
    /**
     * The thumbUrl
     */
    public static final e<String> thumbUrlColumn =
            new e<>(MemeFeedItem.class, "thumbUrl");
    /**
     * The upNum
     */
    public static final c upNumColumn =
            new c(MemeFeedItem.class, "upNum");
    /**
     * The downNum
     */
    public static final c downNumColumn =
            new c(MemeFeedItem.class, "downNum");
    /**
     * The watchNum
     */
    public static final d watchNumColumn =
            new d(MemeFeedItem.class, "watchNum");
    /**
     * The thumbWidth
     */
    public static final c thumbWidthColumn =
            new c(MemeFeedItem.class, "thumbWidth");
    /**
     * The thumbHeight
     */
    public static final c thumbHeightColumn =
            new c(MemeFeedItem.class, "thumbHeight");
    /**
     * The txtUrl
     */
    public static final e<String> txtUrlColumn =
            new e<>(MemeFeedItem.class, "txtUrl");
    /**
     * The imgWebPUrl
     */
    public static final e<String> imgWebPUrlColumn =
            new e<>(MemeFeedItem.class, "imgWebPUrl");
    /**
     * The thumbWebPUrl
     */
    public static final e<String> thumbWebPUrlColumn =
            new e<>(MemeFeedItem.class, "thumbWebPUrl");
    /**
     * The pageUrl
     */
    public static final e<String> pageUrlColumn =
            new e<>(MemeFeedItem.class, "pageUrl");
    /**
     * The type
     */
    public static final c typeColumn =
            new c(MemeFeedItem.class, "type");
    /**
     * The memeId
     */
    public static final c memeIdColumn =
            new c(MemeFeedItem.class, "memeId");
    /**
     * The hot
     */
    public static final e<Boolean> hotColumn =
            new e<>(MemeFeedItem.class, "hot");
    /**
     * The showExpandTip
     */
    public static final e<Boolean> showExpandTipColumn =
            new e<>(MemeFeedItem.class, "showExpandTip");
    /**
     * The attitude
     */
    public static final c attitudeColumn =
            new c(MemeFeedItem.class, "attitude");
    /**
     * The unread
     */
    public static final e<Boolean> unreadColumn =
            new e<>(MemeFeedItem.class, "unread");
    /**
     * The lang
     */
    public static final e<String> langColumn =
            new e<>(MemeFeedItem.class, "lang");
}
