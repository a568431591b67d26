/*
 * One meme feed entry, parsed from the list reply into MemeFeedsEntity.pictures and stored as one
 * row by MemeFeedItemTable, with id as the primary key.
 */
package com.baidu.browser.repository.content.meme.entity;

import com.baidu.browser.util.proguard.INoProguard;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class MemeFeedItem extends BaseModel implements INoProguard {
    public int attitude;
    public String desc;
    public int downNum;
    public boolean hot;
    public String id;
    public String imgUrl;
    public String imgWebPUrl;
    public String lang;
    public int memeId;
    public String pageUrl;
    public boolean showExpandTip;
    public String source;
    public String summary;
    public int thumbHeight;
    public String thumbUrl;
    public String thumbWebPUrl;
    public int thumbWidth;
    public String time;
    public String txtUrl;
    public boolean unread;
    public int upNum;
    public long watchNum;
    /**
     * A new item starts with type -100; rows read back with a NULL or absent type get 0 instead.
     */
    public int type = -100;
}
