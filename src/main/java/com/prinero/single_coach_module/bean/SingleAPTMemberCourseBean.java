/*
 * Represents one course entry a member holds: consumed minutes, remaining and total course counts,
 * an order type, a name and an id, plus a selection flag used by the UI. It is Parcelable, so
 * writeToParcel and the protected Parcel constructor must keep the same field order.
 * SingleAPTMemberBean relies on this class's CREATOR to rebuild its course list.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleAPTMemberCourseBean implements Parcelable {
    /**
     * The numeric fields are boxed Integers and may be null, so callers that unbox them must check
     * first.
     */
    public Integer consumingMinute;
    public Integer courseNumSurplus;
    public String memberCourseId;
    public String memberCourseName;
    public Integer orderType;
    public Integer sumCourseNum;

    //页面内部记录选中状态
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

    /**
     * The selection flag is more than local state: writeToParcel stores it, so a course rebuilt
     * from a Parcel keeps its checked state.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed Integer goes through writeValue so that null is preserved; the strings use
        // writeString, which also accepts null.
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

    protected SingleAPTMemberCourseBean(Parcel in) {
        this.consumingMinute = (Integer) in.readValue(Integer.class.getClassLoader());
        this.courseNumSurplus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.memberCourseId = in.readString();
        this.memberCourseName = in.readString();
        this.orderType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sumCourseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any non-zero byte reads back as selected, which matches the 1 or 0 written above.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * This CREATOR is used both when this class is unparceled directly and by createTypedArrayList
     * inside SingleAPTMemberBean.
     */
    public static final Creator<SingleAPTMemberCourseBean> CREATOR = new Creator<SingleAPTMemberCourseBean>() {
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
