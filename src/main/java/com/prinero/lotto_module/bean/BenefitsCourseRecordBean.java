/*
 * Carries one course record: coach name, gender and hand, the course date-time, a sequence, a
 * title and a numeric status. Every getter returns the field as stored and every setter replaces
 * it without checks.
 */
package com.prinero.lotto_module.bean;

public class BenefitsCourseRecordBean {
    /**
     * coachGender and status are raw ints whose meaning is set by whoever fills the bean; if they
     * are never set they stay at 0, the same as an explicit 0.
     */
    private int coachGender;

    private String coachHand;

    private String coachName;

    private String courseDateTime;

    public int getCoachGender() {
        return coachGender;
    }

    public void setCoachGender(int coachGender) {
        this.coachGender = coachGender;
    }

    public String getCoachHand() {
        return coachHand;
    }

    public void setCoachHand(String coachHand) {
        this.coachHand = coachHand;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCourseDateTime() {
        return courseDateTime;
    }

    public void setCourseDateTime(String courseDateTime) {
        this.courseDateTime = courseDateTime;
    }

    public String getCourseSeq() {
        return courseSeq;
    }

    public void setCourseSeq(String courseSeq) {
        this.courseSeq = courseSeq;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String courseSeq;
    private String courseTitle;
    private int status;
}
