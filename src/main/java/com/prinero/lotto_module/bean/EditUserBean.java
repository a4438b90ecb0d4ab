/*
 * Carries one entry made of name, value, typeInput, hasArraw, key and text. It is built through
 * the six-argument constructor or rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor walk the fields in the same order, so any added or moved field has to be
 * changed in both together.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditUserBean implements Parcelable {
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

    public EditUserBean(String name, String value, int typeInput, boolean hasArraw, String key, String text) {
        this.name = name;
        this.value = value;
        this.typeInput = typeInput;
        this.hasArraw = hasArraw;
        this.key = key;
        this.text = text;
    }

    /**
     * The fields are public and also have accessors, so they can be changed without going through
     * the setters; no value is checked.
     */
    public String name;
    public String value;
    public int typeInput;
    public boolean hasArraw;
    public String key;
    public String text;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeInt(this.typeInput);
        // The flag goes out as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.hasArraw ? (byte) 1 : (byte) 0);
        dest.writeString(this.key);
        dest.writeString(this.text);
    }

    protected EditUserBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        // typeInput sits between two strings, so reading out of step with the write order would
        // read the wrong bytes for both the string and the int.
        this.typeInput = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.hasArraw = in.readByte() != 0;
        this.key = in.readString();
        this.text = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<EditUserBean> CREATOR = new Parcelable.Creator<EditUserBean>() {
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

    @Override
    public int describeContents() {
        return 0;
    }
}
