/*
 * Carries the hash of the batch's first item alongside its Info list. The list starts empty, so a
 * wrapper built without data yields no items.
 */
package com.baidu.browser.repository.content.infos;

import com.baidu.browser.util.proguard.INoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装Api返回的Info数据，用于获取一些辅助的信息。
 */
public class InfoListRemoteResultWrapper implements INoProguard {

    private String topItemHash;// 该批次信息列表中第一条数据的hash
    private List<Info> infoListItems = new ArrayList<>(0);

    public String getTopItemHash() {
        return topItemHash;
    }

    public void setTopItemHash(String topItemHash) {
        this.topItemHash = topItemHash;
    }

    public List<Info> getInfoListItems() {
        return infoListItems;
    }

    public void setInfoListItems(List<Info> infoListItems) {
        this.infoListItems = infoListItems;
    }

}
