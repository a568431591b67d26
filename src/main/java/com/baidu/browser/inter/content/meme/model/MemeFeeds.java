/*
 * Holds the meme feed items in the form the adapter shows them. The presenter fills it by copying
 * MemeFeedsModel items through a Gson JSON tree, so values carry over only for fields whose names
 * match.
 */
package com.baidu.browser.inter.content.meme.model;

import com.baidu.browser.util.proguard.INoProguard;

import java.util.List;

public class MemeFeeds implements INoProguard {
    public List<Item> list;

    public static class Item implements INoProguard {
        public String id;
        public String summary;
        public String desc;
        public String source;
        public String time;
        public String pageUrl;
        public boolean hot;
        public boolean unread;
        public boolean showExpandTip;
        public String imgWebPUrl;
        public String txtUrl;
        public String imgUrl;
        /**
         * The adapter uses this as the view type: 3 is text, 1 is image, 2 is gif.
         */
        public int type;
        public int thumbWidth;
        public int thumbHeight;
        public String thumbUrl;
        public String thumbWebPUrl;
        public int upNum;
        public int downNum;
        public int memeId;
        public long watchNum;
        public int attitude;
    }
}
