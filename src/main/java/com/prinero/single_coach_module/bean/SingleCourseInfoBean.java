/*
 * One coach course entry for a member: who it is for, which course, its time span and status, plus
 * values for preparation, minutes consumed, validity, review and report. Every field is public and
 * also has a getter and setter, so direct access and the accessors change the same value. Fields
 * typed Integer can be null when no value is given, while the int and boolean fields fall back to
 * 0 and false.
 */
package com.prinero.single_coach_module.bean;

public class SingleCourseInfoBean{
    public String memberId;
    public String p2mId;
    public String courseName;
    public String memberName;
    public String startTime;
    public String endTime;
    public Integer status;
    /**
     * isPrepare and consumingMinute are primitives, so an unset value reads as 0, never null.
     */
    public int isPrepare;
    public int consumingMinute;      //课时消耗
    public String logDate;
    public String headPath;
    public String startDate;
    public boolean hasNotOurShopIcon;
    /**
     * Boxed, so null means no value was given; unboxing a null here throws NullPointerException.
     */
    public Integer isCourseCoach;  //是否有效课时

    public Integer verificationStatus;    //是否需要审核

    public Integer getIsCourseCoach() {
        return isCourseCoach;
    }

    public void setIsCourseCoach(Integer isCourseCoach) {
        this.isCourseCoach = isCourseCoach;
    }

    public Integer getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(Integer verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public Integer getSendCourseReport() {
        return sendCourseReport;
    }

    public void setSendCourseReport(Integer sendCourseReport) {
        this.sendCourseReport = sendCourseReport;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of their order in the class,
     * so this placement changes nothing.
     */
    public Integer sendCourseReport;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    /**
     * May return null; comparing it with an int through == unboxes it and throws when it is null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getIsPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(int isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getP2mId() {
        return p2mId;
    }

    public void setP2mId(String p2mId) {
        this.p2mId = p2mId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getConsumingMinute() {
        return consumingMinute;
    }

    public void setConsumingMinute(int consumingMinute) {
        this.consumingMinute = consumingMinute;
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    /**
     * The getter is named with "is" plus the field name, so bean-style readers see the property as
     * hasNotOurShopIcon.
     */
    public boolean isHasNotOurShopIcon() {
        return hasNotOurShopIcon;
    }

    public void setHasNotOurShopIcon(boolean hasNotOurShopIcon) {
        this.hasNotOurShopIcon = hasNotOurShopIcon;
    }
}
