/*
 * Holds the text and image fields of a coach's experience card as strings with plain getters and
 * setters; nothing here formats or checks them, and every field is null until set.
 */
package com.prinero.single_coach_module.bean;

/**
 * Contents of the coach's experience card template.
 */
public class ExperienceCardBean {
    /**
     * title1 : 主标题
     */
    private String title1;

    /**
     * title2 : 副标题
     */
    private String title2;

    /**
     * coachName : 教练姓名
     */
    private String coachName;

    /**
     * coachHeadImg : 教练头像
     */
    private String coachHeadImg;

    /**
     * coachMobile : 教练手机号
     */
    private String coachMobile;

    /**
     * clubName : 所属门店
     */
    private String clubName;

    /**
     * coachDesc : 教练简介
     */
    private String coachDesc;

    /**
     * bgImg : 背景图
     */
    private String bgImg;

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachHeadImg() {
        return coachHeadImg;
    }

    public void setCoachHeadImg(String coachHeadImg) {
        this.coachHeadImg = coachHeadImg;
    }

    /**
     * The mobile number is kept as a string, so leading zeros and separators survive exactly as
     * sent.
     */
    public String getCoachMobile() {
        return coachMobile;
    }

    public void setCoachMobile(String coachMobile) {
        this.coachMobile = coachMobile;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    /**
     * coachDesc is free text of any length; no trimming or limit is applied here.
     */
    public String getCoachDesc() {
        return coachDesc;
    }

    public void setCoachDesc(String coachDesc) {
        this.coachDesc = coachDesc;
    }

    /**
     * bgImg and coachHeadImg are strings; nothing in this class loads the image they name.
     */
    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
