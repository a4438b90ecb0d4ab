/*
 * Describes a member and the private-coaching course entries attached to that member, and lets the
 * whole graph pass between Android components as a Parcelable. writeToParcel flattens the fields
 * in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order and hands each course entry to SingleAPTMemberCourseBean's own CREATOR.
 */
package com.prinero.single_coach_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingleAPTMemberBean implements Parcelable {
    public String headPath;
    public String memberId;
    public String memberName;
    /**
     * memberSex and sourceFlag are boxed Integers so that null can survive the round trip; they
     * are written with writeValue, which records the type together with the value.
     */
    public Integer memberSex;
    public List<SingleAPTMemberCourseBean> privateCoachCourseVOS;
    public String headTypeTitle;
    public Integer sourceFlag;
    /**
     * isArrow travels through the parcel as a single byte, 1 for true and 0 for false.
     */
    public boolean isArrow;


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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; adding, removing or reordering a field on one side without the other shifts every
        // later read.
        dest.writeString(this.headPath);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeValue(this.memberSex);
        // A null course list is written as a marker that createTypedArrayList turns back into
        // null, so an empty list and a null list stay distinct after the round trip.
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
        // The cast relies on the value written earlier being an Integer or null; readValue returns
        // null when null was written.
        this.memberSex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.privateCoachCourseVOS = in.createTypedArrayList(SingleAPTMemberCourseBean.CREATOR);
        this.headTypeTitle = in.readString();
        this.sourceFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isArrow = in.readByte() != 0;
    }

    /**
     * CREATOR is the field the Android framework looks up by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<SingleAPTMemberBean> CREATOR = new Creator<SingleAPTMemberBean>() {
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
