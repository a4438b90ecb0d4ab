/*
 * Holds one member record for the body-test screens as plain fields with getters and setters, and
 * implements Parcelable so it can be passed between screens. writeToParcel and the Parcel
 * constructor handle the same eleven fields in the same order, and CREATOR lets Android rebuild
 * the object from that sequence. gender and age travel as ints, the other nine as strings that may
 * be null.
 */
package com.prinero.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * desc  : 体测会员，选中后放进 ReportGenerationPool，也作为 "resultBean" 在 Bundle 中传递
 */
public class PosVipBean implements Parcelable {

    private String name;//    STRING    姓名

    private int gender;//    INT    1男 2女

    private String phone;//    STRING    手机号

    private String memberId;//    STRING    会员id

    private String headPath;//    STRING    头像地址

    private String birthday;//    STRING    生日

    /**
     * Set on its own; nothing in this class derives it from birthday, so the two can disagree if
     * only one is set.
     */
    private int age;

    //体重（kg）
    private String weight;
    //身高（cm）
    private String height;

    /**
     * Group time of the member list; NewVipListActivity compares it with the group headers.
     */
    private String serialTime;

    //会员类型
    private String typeName;

    /**
     * Not written to the parcel; only the letter-grouped list uses it.
     */
    private String letterTitle;

    /**
     * Used when building a member in code; strings stay null and the ints 0 until their setters
     * run.
     */
    public PosVipBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected PosVipBean(Parcel in) {
        name = in.readString();
        gender = in.readInt();
        phone = in.readString();
        memberId = in.readString();
        headPath = in.readString();
        birthday = in.readString();
        age = in.readInt();
        weight = in.readString();
        height = in.readString();
        serialTime = in.readString();
        typeName = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR to recreate a PosVipBean from a
     * Parcel, so it must stay public static and keep that name.
     */
    public static final Creator<PosVipBean> CREATOR = new Creator<PosVipBean>() {
        @Override
        public PosVipBean createFromParcel(Parcel in) {
            return new PosVipBean(in);
        }

        @Override
        public PosVipBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new PosVipBean[size];
        }
    };

    /**
     * Name for display and for the report title; an empty string when no name is set, never null.
     */
    public String getLogicName() {
        // TextUtils.isEmpty treats both null and "" as empty, so for a null name this returns ""
        // while getName still returns null.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSerialTime() {
        return serialTime;
    }

    public void setSerialTime(String serialTime) {
        this.serialTime = serialTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLetterTitle() {
        return letterTitle;
    }

    public void setLetterTitle(String letterTitle) {
        this.letterTitle = letterTitle;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor;
        // otherwise every later read picks up the wrong value.
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeString(phone);
        dest.writeString(memberId);
        dest.writeString(headPath);
        dest.writeString(birthday);
        dest.writeInt(age);
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(serialTime);
        dest.writeString(typeName);
    }
}
