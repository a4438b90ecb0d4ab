/*
 * A coach-type dictionary item with an id and a name, added to the inherited name, tag and
 * selection state, that can be passed through a Parcel. Only the id and the name cross the Parcel,
 * and they are read back in the order writeToParcel writes them.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachTypeBean extends LineWrapBean implements Parcelable {

    public CoachTypeBean(String name, boolean isSelected) {
        super(name, isSelected);
        tag = dictItemName;
    }


    public Integer getDictItemId() {
        return dictItemId;
    }

    public void setDictItemId(Integer dictItemId) {
        this.dictItemId = dictItemId;
    }

    public String getDictItemName() {
        return dictItemName;
    }

    public void setDictItemName(String dictItemName) {
        this.dictItemName = dictItemName;
    }

    /**
     * Integer, not int, so an absent id stays null; writeValue and readValue carry that null
     * through a Parcel.
     */
    public Integer dictItemId;
    public String dictItemName;

    @Override
    public String toString() {
        return "CoachTypeBean{" +
                "dictItemId=" + dictItemId +
                ", dictItemName='" + dictItemName + '\'' +
                ", tag='" + tag + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type marker with the value, so a null id survives; tag and
        // isSelected are not written.
        dest.writeValue(this.dictItemId);
        dest.writeString(this.dictItemName);
    }

    public void readFromParcel(Parcel source) {
        this.dictItemId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.dictItemName = source.readString();
    }

    /**
     * There is no explicit super call, so LineWrapBean's no-argument constructor runs before the
     * two reads.
     */
    protected CoachTypeBean(Parcel in) {
        this.dictItemId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dictItemName = in.readString();
    }

    public static final Parcelable.Creator<CoachTypeBean> CREATOR = new Parcelable.Creator<CoachTypeBean>() {
        @Override
        public CoachTypeBean createFromParcel(Parcel source) {
            return new CoachTypeBean(source);
        }

        @Override
        public CoachTypeBean[] newArray(int size) {
            return new CoachTypeBean[size];
        }
    };


}
