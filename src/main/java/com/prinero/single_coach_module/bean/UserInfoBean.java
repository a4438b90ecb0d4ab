/*
 * Coach profile holder whose fields are public and also exposed through matching getters and
 * setters, so both paths read and write the same storage. Instances can only be built through the
 * 15-argument constructor. toString renders every field for logging.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

public class UserInfoBean {

    public String age;
    public String birthday;
    public String clubName;
    public String coachType;
    /**
     * Boxed Integer like reginId, workYear, point and qualityStatus, so each may be null; unboxing
     * a null one to int throws NullPointerException.
     */
    public Integer gender;
    public String headPath;
    public String mobile;
    public String name;
    public Integer reginId;
    public String skilled;
    public Integer workYear;
    /**
     * Holds whatever list reference it is given, with no copy and no null check; a caller changing
     * that list changes this bean too.
     */
    public List<CoachTypeBean> coachTypeList;
    public Integer point;
    public Integer qualityStatus;
    public String nickName;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and the list are not, so age "30"
        // with gender 1 gives "UserInfoBean{age='30', ..., gender=1, ..." and null fields print as
        // null; the output includes mobile.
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
        // Returns the stored list itself, so changes made through the result show up in this bean.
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
     * As the only constructor, it stops Java from adding a no-argument one, so every field must be
     * passed here, in this exact order, where null is allowed for each; arguments are stored as
     * given without validation.
     */
    public UserInfoBean(String age, String birthday, String clubName, String coachType, Integer gender, String headPath, String mobile, String name, Integer reginId, String skilled, Integer workYear, List<CoachTypeBean> coachTypeList, Integer point, Integer qualityStatus, String nickName) {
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
}
