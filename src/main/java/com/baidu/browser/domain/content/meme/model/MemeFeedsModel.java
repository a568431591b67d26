/*
 * Data holder that JsonToFeedsModelCallable fills with Gson, which matches JSON keys to these
 * public field names, so renaming a field drops its value from parsed rows.
 */
package com.baidu.browser.domain.content.meme.model;

import com.baidu.browser.util.proguard.INoProguard;

import java.util.List;

public class MemeFeedsModel implements INoProguard {
	
	public List<Item> list;
	
	/**
	 * One feed entry; fields absent from a row keep Java defaults (null, 0, false) after Gson
	 * parsing.
	 */
	public static class Item implements INoProguard {
		
		public String id;
		
		public int memeId;
		
		public String time;
		
		public String source;
		
		public String pageUrl;

		public String txtUrl;
		
		public String imgUrl;
		
        public String thumbUrl;
        
        public String imgWebPUrl;
        
        public String thumbWebPUrl;
        
        public int thumbWidth;
        
        public int thumbHeight;
        
		public String summary;
		
		public String desc;
     
        public int downNum;
        
        public int upNum;
        
        // 用户态
        public int attitude;
        
        public boolean hot;
        
        public boolean unread;
        
        public int type;
        
        public boolean showExpandTip;
        
        public long watchNum;
		
	}

}
