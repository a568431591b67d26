/*
 * Models one row of the suggestion list: a name, a url, a type that picks how the list draws the
 * row, and a time. It can travel in a Parcel. The Parcel constructor and writeToParcel must read
 * and write the fields in the same order.
 */
package com.baidu.browser.inter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sug implements Parcelable {

    public String name;

    public String url;

    public int type;

    public long time;

    public Sug() {
    }

    /**
     * Type 2 makes this entry the clear-history footer in SugAdapter, and time starts at zero.
     */
    public Sug(String sugName, String sugUrl) {
        this.name = sugName;
        this.url = sugUrl;
        this.type = 2;
        this.time = 0;
    }

    /**
     * Reads name, url, type and time in the order writeToParcel wrote them. Changing one order
     * without the other mixes up the fields.
     */
    protected Sug(Parcel in) {
        name = in.readString();
        url = in.readString();
        type = in.readInt();
        time = in.readLong();
    }

    public String toString() {
        return "sugName : " + name + " , sugUrl : " + url + " , sugType : " + type + " , time : " + time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeLong(time);
    }

    public static final Creator<Sug> CREATOR = new Creator<Sug>() {
        @Override
        public Sug createFromParcel(Parcel in) {
            return new Sug(in);
        }

        @Override
        public Sug[] newArray(int size) {
            return new Sug[size];
        }
    };
}
