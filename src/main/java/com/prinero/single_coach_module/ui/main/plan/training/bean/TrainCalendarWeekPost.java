package com.prinero.single_coach_module.ui.main.plan.training.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so it can travel in an Intent or Bundle. The write order in writeToParcel must match
 * the read order in the Parcel constructor.
 */
public class TrainCalendarWeekPost implements Parcelable {


    /*memberPlanRelId			计划id
       programId			计划id
       weekNum			第几周*/
    public String memberPlanRelId;
    public String programId;
    public Integer weekNum;

    public TrainCalendarWeekPost(String memberPlanRelId, String programId, Integer weekNum) {
        this.memberPlanRelId = memberPlanRelId;
        this.programId = programId;
        this.weekNum = weekNum;
    }

    public String getMemberPlanRelId() {
        return memberPlanRelId;
    }

    public void setMemberPlanRelId(String memberPlanRelId) {
        this.memberPlanRelId = memberPlanRelId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public Integer getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(Integer weekNum) {
        this.weekNum = weekNum;
    }



    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is memberPlanRelId, programId, weekNum. Changing it here without changing the
        // reader mixes the fields up.
        dest.writeString(this.memberPlanRelId);
        dest.writeString(this.programId);
        // writeValue stores a type tag with the value, so a null weekNum survives the round trip,
        // which writeInt could not do.
        dest.writeValue(this.weekNum);
    }

    public static final Parcelable.Creator<TrainCalendarWeekPost> CREATOR = new Parcelable.Creator<TrainCalendarWeekPost>() {
        @Override
        public TrainCalendarWeekPost createFromParcel(Parcel source) {
            return new TrainCalendarWeekPost(source);
        }

        @Override
        public TrainCalendarWeekPost[] newArray(int size) {
            return new TrainCalendarWeekPost[size];
        }
    };

    /**
     * Reads in exactly the write order. Being protected, outside code gets instances through
     * CREATOR.
     */
    protected TrainCalendarWeekPost(Parcel in) {
        this.memberPlanRelId = in.readString();
        this.programId = in.readString();
        this.weekNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "TrainCalendarWeekPost{" +
                "memberPlanRelId='" + memberPlanRelId + '\'' +
                ", programId='" + programId + '\'' +
                ", weekNum=" + weekNum +
                '}';
    }
}
