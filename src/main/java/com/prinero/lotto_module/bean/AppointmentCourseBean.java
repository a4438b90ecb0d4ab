/*
 * Mutable holder for one course choice on the appointment page: boxed fields that stay null until
 * set, plus a primitive selected flag that starts false.
 */
package com.prinero.lotto_module.bean;

/**
 * 预约课程页面可选的课程权益
 */
public class AppointmentCourseBean {
    private String courseRightId;
    /**
     * Boxed, like courseKind, surplusNum and canAppoint: the getter returns null when no value was
     * set, and unboxing that null into an int or boolean throws NullPointerException.
     */
    private Integer goodsId;
    /**
     * courseNameLongTxt : 课程全称
     */
    private String courseNameLongTxt;
    /**
     * courseKind : 0、1 按剩余课时计，2 按当日可约课时计
     */
    private Integer courseKind;
    /**
     * surplusNum : 剩余（当日）可约课时，-1 表示无限制
     */
    private Integer surplusNum;
    private String expireDate;
    private Boolean canAppoint;
    /**
     * Primitive, so it starts false and never reads as null.
     */
    private boolean selected;

    public String getCourseRightId() {
        return courseRightId;
    }

    public void setCourseRightId(String courseRightId) {
        this.courseRightId = courseRightId;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getCourseNameLongTxt() {
        return courseNameLongTxt;
    }

    public void setCourseNameLongTxt(String courseNameLongTxt) {
        this.courseNameLongTxt = courseNameLongTxt;
    }

    public Integer getCourseKind() {
        return courseKind;
    }

    public void setCourseKind(Integer courseKind) {
        this.courseKind = courseKind;
    }

    public Integer getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(Integer surplusNum) {
        this.surplusNum = surplusNum;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Three states: true, false, or null when nothing was set.
     */
    public Boolean getCanAppoint() {
        return canAppoint;
    }

    public void setCanAppoint(Boolean canAppoint) {
        this.canAppoint = canAppoint;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
