/*
 * Carries a user profile, including coach-related fields such as coach types and work years, and
 * passes it between Android components as a Parcelable. Fields are public and also have getters
 * and setters, so both styles of access reach the same state. writeToParcel, the protected Parcel
 * constructor used by CREATOR, and readFromParcel, which refills an existing instance, all follow
 * one fixed order and must change together. Integer fields go through writeValue and readValue so
 * null survives the trip, and the coach-type list uses the typed-list calls built on
 * CoachTypeBean's CREATOR.
 */
package com.prinero.lotto_module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserInfoBean implements Parcelable {
    public String age; // 年龄
    public String birthday; // 出生日期
    public String clubName;
    public String coachType;
    /**
     * Boxed rather than int so a missing value stays null instead of 0; the same holds for
     * reginId, workYear, point and qualityStatus.
     */
    public Integer gender;
    public String  headPath;
    public String  mobile;
    public String name;
    public Integer reginId;
    public String skilled; // 擅长项目
    public Integer workYear; // 工作年份
    /**
     * May be null; writeTypedList and createTypedArrayList keep a null list as null across a
     * Parcel.
     */
    public List<CoachTypeBean>   coachTypeList;
    public Integer point ; // 积分
    public Integer qualityStatus; // 0:未认证；1:已认证；-1:认证失败；
    public String nickName;

    @Override
    public String toString() {
        // Builds a one-line description of all fifteen fields, quoting the String fields and
        // printing null as "null". coachTypeList prints through its elements' own toString.
        return "UserInfoBean{" +
                "age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", clubName='" + clubName + '\'' +
                ", coachType='" + coachType + '\'' +
                ", gender=" + gender +
                ", headPath='" + headPath + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", reginId=" + reginId +
                ", skilled='" + skilled + '\'' +
                ", workYear=" + workYear +
                ", coachTypeList=" + coachTypeList +
                ", point=" + point +
                ", qualityStatus=" + qualityStatus +
                ", nickName='" + nickName + '\'' +
                '}';
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getCoachType() {
        return coachType;
    }

    public void setCoachType(String coachType) {
        this.coachType = coachType;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getReginId() {
        return reginId;
    }

    public void setReginId(Integer reginId) {
        this.reginId = reginId;
    }

    public String getSkilled() {
        return skilled;
    }

    public void setSkilled(String skilled) {
        this.skilled = skilled;
    }

    public Integer getWorkYear() {
        return workYear;
    }

    public void setWorkYear(Integer workYear) {
        this.workYear = workYear;
    }

    public List<CoachTypeBean> getCoachTypeList() {
        return coachTypeList;
    }

    public void setCoachTypeList(List<CoachTypeBean> coachTypeList) {
        this.coachTypeList = coachTypeList;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Integer getQualityStatus() {
        return qualityStatus;
    }

    public void setQualityStatus(Integer qualityStatus) {
        this.qualityStatus = qualityStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Sets all fifteen fields at once. It is the only public constructor, so code that builds this
     * class outside Parcel handling must pass every value, using null where one is unknown.
     */
    public UserInfoBean( String age, String birthday, String clubName, String coachType, Integer gender, String headPath, String mobile, String name, Integer reginId, String skilled, Integer workYear, List<CoachTypeBean> coachTypeList, Integer point, Integer qualityStatus, String nickName) {
        this.age = age;
        this.birthday = birthday;
        this.clubName = clubName;
        this.coachType = coachType;
        this.gender = gender;
        this.headPath = headPath;
        this.mobile = mobile;
        this.name = name;
        this.reginId = reginId;
        this.skilled = skilled;
        this.workYear = workYear;
        this.coachTypeList = coachTypeList;
        this.point = point;
        this.qualityStatus = qualityStatus;
        this.nickName = nickName;
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fifteen fields in declaration order. gender, reginId, workYear, point and
     * qualityStatus use writeValue, which records a type tag so that a null Integer can be told
     * apart from a number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.age);
        dest.writeString(this.birthday);
        dest.writeString(this.clubName);
        dest.writeString(this.coachType);
        dest.writeValue(this.gender);
        dest.writeString(this.headPath);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeValue(this.reginId);
        dest.writeString(this.skilled);
        dest.writeValue(this.workYear);
        dest.writeTypedList(this.coachTypeList);
        dest.writeValue(this.point);
        dest.writeValue(this.qualityStatus);
        dest.writeString(this.nickName);
    }

    /**
     * Refills this existing instance in the same order writeToParcel used. The Parcel must be
     * positioned at the start of such a record, because no field names are stored.
     */
    public void readFromParcel(Parcel source) {
        this.age = source.readString();
        this.birthday = source.readString();
        this.clubName = source.readString();
        this.coachType = source.readString();
        // readValue returns the boxed value, or null, exactly as written; the cast matches the
        // Integer passed to writeValue.
        this.gender = (Integer) source.readValue(Integer.class.getClassLoader());
        this.headPath = source.readString();
        this.mobile = source.readString();
        this.name = source.readString();
        this.reginId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.skilled = source.readString();
        this.workYear = (Integer) source.readValue(Integer.class.getClassLoader());
        // Builds a new ArrayList through CoachTypeBean.CREATOR, replacing any list this instance
        // held before.
        this.coachTypeList = source.createTypedArrayList(CoachTypeBean.CREATOR);
        this.point = (Integer) source.readValue(Integer.class.getClassLoader());
        this.qualityStatus = (Integer) source.readValue(Integer.class.getClassLoader());
        this.nickName = source.readString();
    }

    /**
     * Follows the same reading sequence as readFromParcel but fills a new instance; CREATOR calls
     * it.
     */
    protected UserInfoBean(Parcel in) {
        this.age = in.readString();
        this.birthday = in.readString();
        this.clubName = in.readString();
        this.coachType = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.headPath = in.readString();
        this.mobile = in.readString();
        this.name = in.readString();
        this.reginId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.skilled = in.readString();
        this.workYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coachTypeList = in.createTypedArrayList(CoachTypeBean.CREATOR);
        this.point = (Integer) in.readValue(Integer.class.getClassLoader());
        this.qualityStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nickName = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances and arrays; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
