/*
 * Plain data holder for one course record row: the coach's avatar, name and gender, the course
 * title, its date-time text, a sequence number and a status code. Each accessor reads or writes
 * its private field with no checks. The int fields stay 0 and the String fields stay null until
 * they are set.
 */
package com.prinero.single_coach_module.bean;

public class BenefitsCourseRecordBean {
    /*
     *教练头像
     */
    private String coachHand;
    /**课时标题*/
    private String courseTitle;
    /**
     * 课时时间
     */
    private String courseDateTime;
    /*
     *教练姓名
     */
    private String coachName;
    /*
     * 教练性别
     */
    private int coachGender;

    /**
     * 课时号
     */
    private String courseSeq;

    /**
     * 课时状态
     */
    private int status;

    /**
     * coachGender is a bare int code, and nothing here limits its range, so callers map each value
     * to a label themselves.
     */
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


    /**
     * The date and time are held as one unparsed String, so any formatting, comparison or sorting
     * falls to the caller.
     */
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
}
