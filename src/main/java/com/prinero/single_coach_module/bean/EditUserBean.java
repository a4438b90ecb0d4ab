/*
 * Parcelable description of one editable user-profile row: a label, its current value, the kind of
 * input the editor accepts, whether a tap opens a second page, a key that tells rows apart, and an
 * extra text. writeToParcel and the protected Parcel constructor move all six fields in the same
 * order. CREATOR lets Android rebuild instances from a Parcel.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditUserBean implements Parcelable {
    public String name;
    public String value;
    /*0 表示text ，1 表示password ，2：输入框类型是整数（1,2,3..）3：输入框类型是（1.2,2.3,3.4...）*/
    public int typeInput;
    /*点击时候是否有跳转到二级页面*/
    public boolean hasArraw;
    /*点击编辑时候用来区分接送以及地址标记*/
    public String key;
    public String text;

    /**
     * Stores all six values exactly as given, with no null checks. Nothing checks that typeInput
     * is one of the codes 0 to 3 listed on that field.
     */
    public EditUserBean(String name, String value, int typeInput, boolean hasArraw, String key, String text) {
        this.name = name;
        this.value = value;
        this.typeInput = typeInput;
        this.hasArraw = hasArraw;
        this.key = key;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getTypeInput() {
        return typeInput;
    }

    public void setTypeInput(int typeInput) {
        this.typeInput = typeInput;
    }

    public boolean isHasArraw() {
        return hasArraw;
    }

    public void setHasArraw(boolean hasArraw) {
        this.hasArraw = hasArraw;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeInt(this.typeInput);
        // A Parcel has no plain boolean write here, so the flag goes out as one byte: 1 for true
        // and 0 for false.
        dest.writeByte(this.hasArraw ? (byte) 1 : (byte) 0);
        dest.writeString(this.key);
        dest.writeString(this.text);
    }

    /**
     * Reads must follow writeToParcel exactly: name, value, typeInput, hasArraw, key, text. If two
     * string reads swap places, their values swap silently and nothing fails.
     */
    protected EditUserBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.typeInput = in.readInt();
        // Any nonzero byte reads back as true, so only 0 maps to false.
        this.hasArraw = in.readByte() != 0;
        this.key = in.readString();
        this.text = in.readString();
    }

    public static final Creator<EditUserBean> CREATOR = new Creator<EditUserBean>() {
        @Override
        public EditUserBean createFromParcel(Parcel source) {
            return new EditUserBean(source);
        }

        @Override
        public EditUserBean[] newArray(int size) {
            return new EditUserBean[size];
        }
    };

    @Override
    public String toString() {
        return "EditUserBean{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", typeInput=" + typeInput +
                ", hasArraw=" + hasArraw +
                ", key='" + key + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
