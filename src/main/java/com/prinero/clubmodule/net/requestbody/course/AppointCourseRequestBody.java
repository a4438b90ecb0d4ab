/*
 * Holds one class booking for a member with a coach, sent as a request body. Every field is a
 * String that is only set and read through plain accessors, with no checks, so null or empty
 * values pass through unchanged. startTime and endTime use the same "HH:mm" form and both belong
 * to the one startDate, so a class from 09:00 to 10:00 sets startTime "09:00" and endTime "10:00".
 */
package com.prinero.clubmodule.net.requestbody.course;

/**
 * 新增预约上课 请求体. Times are "HH:mm", startDate is "yyyy-MM-dd".
 */
public class AppointCourseRequestBody {
    private String coachId;
    private String coachName;
    private String memberCourseId;
    /**
     * Nothing here checks that startTime comes before endTime or that either fits the "HH:mm"
     * form.
     */
    private String startTime;
    private String startDate;
    private String endTime;
    private String memberId;
    /**
     * 约课表id
     */
    private String p2mParentId;

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getMemberCourseId() {
        return memberCourseId;
    }

    public void setMemberCourseId(String memberCourseId) {
        this.memberCourseId = memberCourseId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getP2mParentId() {
        return p2mParentId;
    }

    public void setP2mParentId(String p2mParentId) {
        this.p2mParentId = p2mParentId;
    }
}
