/*
 * Represents one booking in a day's schedule. It links a booking id to a member, that member's
 * course, and a date with start and end times. status and sign are separate ints, so the check-in
 * flag can change without the status. Both default to 0: for status this is outside its listed
 * codes, while for sign it is the not-signed-in code.
 */
package com.prinero.clubmodule.bean;

/**
 * 约课表中的一条预约：status 1 待上课, 3 待评价, 4 已爽约, 5 已完成, 6 锁定时段; sign 0 未签到, 1 已签到
 */
public class P2mToBCappVOSBean {
    /**
     * Id of the booking itself, distinct from memberId and memberCourseId.
     */
    private String privateapply2memberId;
    private String memberId;
    private String memberName;
    private String headPath;
    private String memberCourseId;
    private String memberCourseName;
    /**
     * Date and times are separate strings, so a full moment needs startDate combined with
     * startTime.
     */
    private String startDate;
    private String startTime;
    private String endTime;
    /**
     * Plain int with no validation, so any value the sender supplies is kept.
     */
    private int status;
    private int sign;

    public String getPrivateapply2memberId() {
        return privateapply2memberId;
    }

    public void setPrivateapply2memberId(String privateapply2memberId) {
        this.privateapply2memberId = privateapply2memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getMemberCourseId() {
        return memberCourseId;
    }

    public void setMemberCourseId(String memberCourseId) {
        this.memberCourseId = memberCourseId;
    }

    public String getMemberCourseName() {
        return memberCourseName;
    }

    public void setMemberCourseName(String memberCourseName) {
        this.memberCourseName = memberCourseName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
