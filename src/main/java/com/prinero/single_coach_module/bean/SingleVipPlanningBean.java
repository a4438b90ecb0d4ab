/*
 * Mutable holder for one training plan assigned to a member, with getters and setters only and no
 * logic. It pairs raw values with display strings (status/statusStr, difficulty and frequency as
 * text), along with progress, image path, the plan and relation ids, and a watched flag.
 */
package com.prinero.single_coach_module.bean;

public class SingleVipPlanningBean {
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int consumeTime;

    private String difficultyStr;

    /**
     * Boxed Double: it stays null when never set, and unboxing it to a double then throws
     * NullPointerException, so callers that do arithmetic on it must check for null first.
     */
    private Double donePlanPercent;

    private String frequencyStr;

    private String imgPath;

    private String memberPlanRelId;

    private String programId;

    private String programName;

    private String rightPeople;

    private String rightSexStr;

    /**
     * Numeric status stored apart from statusStr; setStatus does not update the text, so both must
     * be set together to stay consistent.
     */
    private int status;

    private String statusStr;

    /**
     * Plain int defaulting to 0; no range is enforced here.
     */
    private int tag;

    private String logStatusStr;

    /**
     * Int flag defaulting to 0; any value is accepted because the setter does no checking.
     */
    private int watched;


    public int getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(int consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getDifficultyStr() {
        return difficultyStr;
    }

    public void setDifficultyStr(String difficultyStr) {
        this.difficultyStr = difficultyStr;
    }

    public Double getDonePlanPercent() {
        return donePlanPercent;
    }

    public void setDonePlanPercent(Double donePlanPercent) {
        this.donePlanPercent = donePlanPercent;
    }

    public String getFrequencyStr() {
        return frequencyStr;
    }

    public void setFrequencyStr(String frequencyStr) {
        this.frequencyStr = frequencyStr;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getMemberPlanRelId() {
        return memberPlanRelId;
    }

    public void setMemberPlanRelId(String memberPlanRelId) {
        this.memberPlanRelId = memberPlanRelId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getRightPeople() {
        return rightPeople;
    }

    public void setRightPeople(String rightPeople) {
        this.rightPeople = rightPeople;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getLogStatusStr() {
        return logStatusStr;
    }

    public void setLogStatusStr(String logStatusStr) {
        this.logStatusStr = logStatusStr;
    }

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public String getRightSexStr() {
        return rightSexStr;
    }

    public void setRightSexStr(String rightSexStr) {
        this.rightSexStr = rightSexStr;
    }
}
