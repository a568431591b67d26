/*
 * Share payload passed between components as a Parcelable in Bundles. It holds title, description,
 * link, picture path or address, and a type that tells sharers how to read picUrl: as a local file
 * or a web address. getImageLocalUri turns picUrl into a file Uri only when it names a file. The
 * fields default to empty strings and the web type.
 */
package com.baidu.browser.util.share;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.proguard.INoProguard;

import java.io.File;

/**
 * 分享所需数据
 */
public class ShareData implements Parcelable, INoProguard {
    /**
     * FacebookSharer shares types 1 and 2 as photos and every other value as a link.
     */
    public static final int SHARE_TYPE_TEXT = 0;
    public static final int SHARE_TYPE_LOCAL_IMAGE = 1;
    public static final int SHARE_TYPE_WEB_IMAGE = 2;
    public static final int SHARE_TYPE_WEB = 3;


    /**
     * 分享标题
     */
    public String title = "";

    /**
     * 分享描述
     */
    public String description = "";

    /**
     * 分享链接地址
     */
    public String link = "";

    /**
     * 分享图片地址
     */
    public String picUrl = "";
    /**
     * 分享类型，是否为图片分享
     */
    public int shareType = SHARE_TYPE_WEB;

    public ShareData() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a new field has to be added
     * to both.
     */
    private ShareData(Parcel in) {
        title = in.readString();
        description = in.readString();
        link = in.readString();
        picUrl = in.readString();
        shareType = in.readInt();
    }

    /**
     * @return 获得本地图片的Uri
     */
    public Uri getImageLocalUri() {
        // Returns null when picUrl is empty or FileUtils.isFile returns false for it, so a web
        // address gives null. ShareManager then attaches no image stream.
        return !TextUtils.isEmpty(picUrl) && FileUtils.isFile(picUrl) ? Uri.fromFile(new File(picUrl)) : null;
    }

    @Override
    public String toString() {
        // shareType is not included.
        return "ShareData{"
                + "title='" + title + '\''
                + ", description='" + description + '\''
                + ", link='" + link + '\''
                + ", picUrl='" + picUrl + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(picUrl);
        dest.writeInt(shareType);
    }

    /**
     * Used by Bundle.getParcelable to rebuild the data in ShareDialogFragment.
     */
    public static final Parcelable.Creator<ShareData> CREATOR =
            new Parcelable.Creator<ShareData>() {
                @Override
                public ShareData createFromParcel(final Parcel source) {
                    return new ShareData(source);
                }

                @Override
                public ShareData[] newArray(final int size) {
                    return new ShareData[size];
                }
            };
}
