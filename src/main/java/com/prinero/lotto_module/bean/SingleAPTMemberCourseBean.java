/*
 * Holds one course entry of a member: a minute value, remaining and total counts, an id, a name,
 * an order type and a selection flag. It is Parcelable so it can sit in SingleAPTMemberBean's
 * typed course list. writeToParcel and the Parcel constructor handle the seven fields in the same
 * fixed order. CREATOR is the entry point that createTypedArrayList calls to rebuild each element.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleAPTMemberCourseBean implements Parcelable {

    public Integer consumingMinute;
    public Integer courseNumSurplus;
    public String memberCourseId;
    public String memberCourseName;
    public Integer orderType;
    public Integer sumCourseNum;
    /**
     * Part of the parceled state, so a selection set before writing is still set after the bean is
     * read back from a Parcel.
     */
    public boolean isSelected;

    public Integer getConsumingMinute() {
        return consumingMinute;
    }

    public void setConsumingMinute(Integer consumingMinute) {
        this.consumingMinute = consumingMinute;
    }

    public Integer getCourseNumSurplus() {
        return courseNumSurplus;
    }

    public void setCourseNumSurplus(Integer courseNumSurplus) {
        this.courseNumSurplus = courseNumSurplus;
    }

    public String getMemberCourseId() {
        return memberCourseId;
    }

    public void setMemberCourseId(String memberCourseId) {
        this.memberCourseId = memberCourseId;
    }

    public String getMemberCourseName() {
        return memberCourseName;
    }

    public void setMemberCourseName(String memberCourseName) {
        this.memberCourseName = memberCourseName;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getSumCourseNum() {
        return sumCourseNum;
    }

    public void setSumCourseNum(Integer sumCourseNum) {
        this.sumCourseNum = sumCourseNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four Integer counts go through writeValue so that null survives. Id and name use
     * writeString, which also carries null. isSelected is reduced to a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.consumingMinute);
        dest.writeValue(this.courseNumSurplus);
        dest.writeString(this.memberCourseId);
        dest.writeString(this.memberCourseName);
        dest.writeValue(this.orderType);
        dest.writeValue(this.sumCourseNum);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public SingleAPTMemberCourseBean() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote: Integer, Integer, String, String,
     * Integer, Integer, byte. Adding a field means adding it to both methods at the same position.
     */
    protected SingleAPTMemberCourseBean(Parcel in) {
        this.consumingMinute = (Integer) in.readValue(Integer.class.getClassLoader());
        this.courseNumSurplus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.memberCourseId = in.readString();
        this.memberCourseName = in.readString();
        this.orderType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sumCourseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Used by createTypedArrayList in SingleAPTMemberBean to rebuild each list element. newArray
     * only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<SingleAPTMemberCourseBean> CREATOR = new Parcelable.Creator<SingleAPTMemberCourseBean>() {
        @Override
        public SingleAPTMemberCourseBean createFromParcel(Parcel source) {
            return new SingleAPTMemberCourseBean(source);
        }

        @Override
        public SingleAPTMemberCourseBean[] newArray(int size) {
            return new SingleAPTMemberCourseBean[size];
        }
    };
}
