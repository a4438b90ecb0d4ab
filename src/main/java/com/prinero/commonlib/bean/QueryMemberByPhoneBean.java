/*
 * Carries the answer to a lookup of a member by phone number as plain fields with getters and
 * setters. Only result tells whether the remaining fields describe a member.
 */
package com.prinero.commonlib.bean;

/**
 * 按手机号查询会员的结果：result 为 0 时没有该会员，其余字段为查到的会员
 */
public class QueryMemberByPhoneBean {
    /**
     * An int field left unset reads 0, the same value that signals no member, so an unfilled bean
     * reads as "not found".
     */
    private int result;
    private String memberId;
    private String name;
    /**
     * An unset gender reads 0, which matches neither value, so it shows as neither male nor
     * female.
     */
    private int gender;//1 男 2 女
    private String phone;
    private String headPath;
    private String birthday;
    private int age;
    /**
     * Weight and height are kept as strings and not parsed here, while age is a plain int.
     */
    private String weight;
    private String height;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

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
}
