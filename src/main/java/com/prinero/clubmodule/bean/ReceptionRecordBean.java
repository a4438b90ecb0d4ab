/*
 * Holds one reception entry: member name, avatar, sex code, mobile, reception time as text and the
 * recorded content. All fields are plain getters and setters. sex is an int defaulting to 0, and
 * receptionTime is never parsed here.
 */
package com.prinero.clubmodule.bean;

/**
 * 一条接待记录
 */
public class ReceptionRecordBean {
    private String memberName;
    private String headImg;
    private int sex;
    private String mobile;
    private String receptionTime;
    /**
     * Free text of what was recorded at the reception. It is null until set.
     */
    private String receptionContent;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceptionTime() {
        return receptionTime;
    }

    public void setReceptionTime(String receptionTime) {
        this.receptionTime = receptionTime;
    }

    public String getReceptionContent() {
        return receptionContent;
    }

    public void setReceptionContent(String receptionContent) {
        this.receptionContent = receptionContent;
    }
}
