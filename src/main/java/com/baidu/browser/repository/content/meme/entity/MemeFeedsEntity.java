/*
 * Body of the feed list reply; pictures holds the returned items.
 */
package com.baidu.browser.repository.content.meme.entity;

import com.baidu.browser.util.proguard.INoProguard;

import java.util.List;

public class MemeFeedsEntity implements INoProguard {
    public List<MemeFeedItem> pictures;
}
