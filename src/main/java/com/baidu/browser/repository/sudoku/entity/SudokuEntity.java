package com.baidu.browser.repository.sudoku.entity;

import com.baidu.browser.util.proguard.INoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson maps the short JSON keys: "s" to status, "d" to data. errMsg has no annotation and matches
 * the key of the same name.
 */
public class SudokuEntity implements INoProguard{

    @SerializedName("md5") public String md5;

    @SerializedName("s") public int status;

    @SerializedName("d") public List<Data> data;

    public String errMsg;

    /**
     * A single navigation site. These fields have no SerializedName, so the JSON keys must equal
     * the Java names, for example "siteUrl".
     */
    public static class Data implements INoProguard {
        public String siteName;

        public String siteUrl;

        public String siteIcon;

        public int siteType;

        public boolean isRedDot;

        public Data() {}

        public Data(String siteName, String siteUrl, String siteIcon, int siteType, boolean isRedDot) {
            this.siteName = siteName;
            this.siteUrl = siteUrl;
            this.siteIcon = siteIcon;
            this.siteType = siteType;
            this.isRedDot = isRedDot;
        }
    }
}
