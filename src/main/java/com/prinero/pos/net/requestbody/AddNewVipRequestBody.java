/*
 * Holds the fields of a member to register or update, each with a plain getter and setter that
 * does no checking. The numbers are boxed Integers, so any of them can stay null, which an int
 * field could not.
 */
package com.prinero.pos.net.requestbody;

/**
 * Body of the POS member register / update call. Fields left null are not sent.
 */
public class AddNewVipRequestBody {
    private String memberId;
    private String name;
    private Integer gender;//1男 2女
    private String phone;
    private String birthday;
    /**
     * Kept apart from birthday; no setter derives one from the other, so the caller must keep them
     * in step.
     */
    private Integer age;
    private Integer height;
    /**
     * Held as text, unlike height, so the value keeps whatever format and decimals the caller
     * gives it.
     */
    private String weight;
    private String headPath;
    //备注
    private String reserve1;
    //健身方式，以字符 1 分隔
    private String fitnessType;
    /**
     * The user's extra role code; 1 may add members directly.
     */
    private Integer coachType;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGender() {
        return gender;
    }

    /**
     * Any Integer is accepted here, including null and values other than 1 or 2.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getFitnessType() {
        return fitnessType;
    }

    public void setFitnessType(String fitnessType) {
        this.fitnessType = fitnessType;
    }

    public Integer getCoachType() {
        return coachType;
    }

    /**
     * Stored as given; nothing in this class checks the role before a member is added.
     */
    public void setCoachType(Integer coachType) {
        this.coachType = coachType;
    }
}
