/*
 * Holds one row of the coach's potential-member list. It is a plain mutable bean: each private
 * field has its own getter and setter, and no method checks or converts a value. sex and medalType
 * are ints that read 0 until set, so an unset sex falls outside its listed codes.
 */
package com.prinero.clubmodule.bean;

/**
 * 教练的学员（潜在学员列表的一行）. sex: 1 男, 2 女; medalType: 0 无, 1 银, 2 金.
 */
public class CoachViperBean {
    private String memberId;
    private String name;
    private int sex;
    private String headImg;
    private String mobile;
    private int medalType;
    /**
     * 是否在保护期内, with protectedDay days left
     */
    private boolean isUnderProtected;
    /**
     * Read together with isUnderProtected. The bean does not link the two, so a positive count can
     * sit beside false.
     */
    private int protectedDay;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMedalType() {
        return medalType;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public boolean isUnderProtected() {
        return isUnderProtected;
    }

    /**
     * The setter drops the "is" prefix while the getter keeps it, following the JavaBean naming
     * for a primitive boolean.
     */
    public void setUnderProtected(boolean underProtected) {
        isUnderProtected = underProtected;
    }

    public int getProtectedDay() {
        return protectedDay;
    }

    public void setProtectedDay(int protectedDay) {
        this.protectedDay = protectedDay;
    }
}
