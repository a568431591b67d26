/*
 * Holds one news item as plain fields that Gson fills from and writes to the JSON keys named in
 * each @SerializedName. It extends DBFlow's BaseModel, which supplies the save, update and delete
 * calls for the object. Every getter and setter reads or writes its field directly, with no checks
 * or conversion. The only derived value is isOperationInfo, which looks at origin alone.
 */
package com.baidu.browser.repository.content.infos;

import com.baidu.browser.util.proguard.INoProguard;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One news item: a row of the Info table (see InfoAdapter) and an item of the server's
 * infoListItems. sort above 0 marks a pinned item; an origin starting with "#" an operation item.
 */
public class Info extends BaseModel implements INoProguard {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("origin")
    private String origin;
    @SerializedName("bigPicUrl")
    private String bigPicUrl;
    @SerializedName("pic1")
    private String pic1;
    @SerializedName("pic2")
    private String pic2;
    @SerializedName("pic3")
    private String pic3;
    /**
     * A key missing from the JSON leaves its field at the Java default: 0 for the numeric fields,
     * false for unread and null for every string.
     */
    @SerializedName("readCount")
    private int readCount;
    @SerializedName("detail")
    private String detail;
    /**
     * seq, expireSeq and weight are long, so values above 2147483647 parse without overflow; an
     * int field would make Gson fail on them.
     */
    @SerializedName("seq")
    private long seq;
    @SerializedName("expireSeq")
    private long expireSeq;
    @SerializedName("type")
    private int type;
    @SerializedName("category")
    private int category;
    @SerializedName("sourceCategory")
    private int sourceCategory;
    @SerializedName("weight")
    private long weight;
    @SerializedName("unread")
    private boolean unread;
    @SerializedName("tag1")
    private String tag1;
    @SerializedName("tag2")
    private String tag2;
    @SerializedName("tag3")
    private String tag3;
    @SerializedName("lang")
    private String lang;
    /**
     * Stays 0 when the reply omits it, which under the class rule means the item is not pinned.
     */
    @SerializedName("sort")
    private int sort;
    @SerializedName("pageUrl")
    private String pageUrl;

    /**
     * Accessors pass values through unchanged: a null or empty string set here is stored and
     * returned as is, with no trimming or defaulting.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getExpireSeq() {
        return expireSeq;
    }

    public void setExpireSeq(long expireSeq) {
        this.expireSeq = expireSeq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSourceCategory() {
        return sourceCategory;
    }

    public void setSourceCategory(int sourceCategory) {
        this.sourceCategory = sourceCategory;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * The null check keeps items without an origin from throwing; for example "#ad" gives true,
     * while "ad#", "" and null all give false.
     */
    public boolean isOperationInfo() {
        return origin != null && origin.startsWith("#");
    }
}
