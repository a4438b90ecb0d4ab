/*
 * Holds one member with a nested list of course entries, and travels between Android components as
 * a Parcelable. writeToParcel writes the eight fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR routes the framework to that constructor, and the
 * course list is rebuilt through SingleAPTMemberCourseBean's own CREATOR. Fields are public and
 * also have accessors, so both routes touch the same state.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingleAPTMemberBean implements Parcelable {

    public String headPath;
    public String memberId;
    public String memberName;
    public Integer memberSex;
    public List<SingleAPTMemberCourseBean> privateCoachCourseVOS;
    public String headTypeTitle;
    public Integer sourceFlag;
    public boolean isArrow;

    /**
     * The course list prints through each element's toString. SingleAPTMemberCourseBean does not
     * override toString, so its entries show as a class name and hash.
     */
    @Override
    public String toString() {
        return "SingleAPTMemberBean{" +
                "headPath='" + headPath + '\'' +
                ", memberId='" + memberId + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberSex=" + memberSex +
                ", privateCoachCourseVOS=" + privateCoachCourseVOS +
                ", headTypeTitle='" + headTypeTitle + '\'' +
                ", sourceFlag=" + sourceFlag +
                ", isArrow=" + isArrow +
                '}';
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public Integer getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(Integer memberSex) {
        this.memberSex = memberSex;
    }

    public List<SingleAPTMemberCourseBean> getPrivateCoachCourseVOS() {
        return privateCoachCourseVOS;
    }

    public void setPrivateCoachCourseVOS(List<SingleAPTMemberCourseBean> privateCoachCourseVOS) {
        this.privateCoachCourseVOS = privateCoachCourseVOS;
    }

    public String getHeadTypeTitle() {
        return headTypeTitle;
    }

    public void setHeadTypeTitle(String headTypeTitle) {
        this.headTypeTitle = headTypeTitle;
    }

    public Integer getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(Integer sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public boolean isArrow() {
        return isArrow;
    }

    public void setArrow(boolean arrow) {
        isArrow = arrow;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. Any field added, removed or moved must change the
     * Parcel constructor at the same position, or every later field reads the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headPath);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        // writeValue writes a type tag before the value, so a null Integer survives the round trip
        // where writeInt could not carry it.
        dest.writeValue(this.memberSex);
        // A null list is written as a count of -1 and comes back as null. Otherwise each element
        // is flattened by its own writeToParcel.
        dest.writeTypedList(this.privateCoachCourseVOS);
        dest.writeString(this.headTypeTitle);
        dest.writeValue(this.sourceFlag);
        dest.writeByte(this.isArrow ? (byte) 1 : (byte) 0);
    }

    public SingleAPTMemberBean() {
    }

    protected SingleAPTMemberBean(Parcel in) {
        this.headPath = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.memberSex = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList builds an ArrayList, so a list of another List type set before
        // writing comes back as an ArrayList.
        this.privateCoachCourseVOS = in.createTypedArrayList(SingleAPTMemberCourseBean.CREATOR);
        this.headTypeTitle = in.readString();
        this.sourceFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written for isArrow.
        this.isArrow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SingleAPTMemberBean> CREATOR = new Parcelable.Creator<SingleAPTMemberBean>() {
        @Override
        public SingleAPTMemberBean createFromParcel(Parcel source) {
            return new SingleAPTMemberBean(source);
        }

        @Override
        public SingleAPTMemberBean[] newArray(int size) {
            return new SingleAPTMemberBean[size];
        }
    };
}
