package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model;

/**
 * One course sold in a negotiation (谈单) record: name, number of lessons and the price actually
 * paid. Fields stay null or 0 until set.
 */
public class CourseFollowUpInfoVosBean {

    private String courseName;
    private int courseNum;
    /**
     * Kept as the text the server sends, e.g. "300" or "299.5".
     */
    private String realitySellPrice;

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseNum() {
        return this.courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getRealitySellPrice() {
        return this.realitySellPrice;
    }

    public void setRealitySellPrice(String realitySellPrice) {
        this.realitySellPrice = realitySellPrice;
    }
}
