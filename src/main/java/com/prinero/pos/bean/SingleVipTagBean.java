/*
 * Carries one member tag, a name and an int type, and implements Parcelable so it can be written
 * to a Parcel; the Parcel constructor reads the string first and the int second, the same order
 * writeToParcel writes them.
 */
package com.prinero.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc  : 会员特征标签
 */
public class SingleVipTagBean implements Parcelable {

    private String tagName;//    STRING    标签名称

    /**
     * Types 1 to 4 are drawn without a background colour by the tag adapters.
     */
    private int tagType;//    INT    标签类型

    /**
     * tagName stays null and tagType 0 until set.
     */
    public SingleVipTagBean() {

    }

    protected SingleVipTagBean(Parcel in) {
        tagName = in.readString();
        tagType = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild tags, so it must stay public static.
     */
    public static final Creator<SingleVipTagBean> CREATOR = new Creator<SingleVipTagBean>() {
        @Override
        public SingleVipTagBean createFromParcel(Parcel in) {
            return new SingleVipTagBean(in);
        }

        @Override
        public SingleVipTagBean[] newArray(int size) {
            return new SingleVipTagBean[size];
        }
    };

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(tagName);
        dest.writeInt(tagType);
    }
}
