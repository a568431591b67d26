/*
 * Holds a hot word's name and URL; the constructor takes the URL before the name.
 */
package com.baidu.browser.repository.search.entity;

import com.baidu.browser.util.proguard.INoProguard;

public class HotWordEntity implements INoProguard {

    public String url;

    public String name;

    public HotWordEntity(String url, String name) {
        this.name = name;
        this.url = url;
    }
}
