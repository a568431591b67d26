/*
 * Plain DBFlow model for one browsing-history row: a visited url, its title and a millisecond
 * timestamp, keyed by a numeric id.
 */
package com.baidu.browser.repository.history.entity;

import com.baidu.browser.util.proguard.INoProguard;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Model - 历史记录Entity.
 */
public class BrowserHistoryEntity extends BaseModel implements INoProguard {
    long id;
    /**
     * url.
     */
    public String url;

    /**
     * title.
     */
    public String title;

    /**
     * 时间.
     */
    public long time;

}
