/*
 * Holds one training plan shown on a member's detail screen: program identity, descriptive labels,
 * completion progress and viewing state. It has no logic, and every accessor reads or writes one
 * field as given. Several values come both as a code and as ready-made display text, such as
 * status alongside statusStr.
 */
package com.prinero.lotto_module.bean;

/**
 * desc : 单体详情的训练计划
 */
public class SingleVipPlanningBean {

    private int consumeTime;
    private String difficultyStr;
    /**
     * A boxed Double, so it stays null when no value was set, and callers must check before
     * unboxing it. The int fields instead default to 0.
     */
    private Double donePlanPercent;
    private String frequencyStr;
    private String imgPath;
    private String memberPlanRelId;
    private String programId;
    private String programName;
    private String rightPeople;
    private int status;
    private String statusStr;
    private int tag;

    /**
     * Stored as a String, so comparisons against the listed codes have to use their text forms,
     * such as "2", rather than ints.
     */
    private String logStatusStr; //  训练记录状态：-1 未完成 0 未开始 1 进行中 2 已完成
    /**
     * A plain int, so it reads 0 when never set, which is the code for not viewed.
     */
    private int watched; // 0未查看 1查看过
    private String rightSexStr;// 适合人群-性别

    public String getRightSexStr() {
        return rightSexStr;
    }

    public void setRightSexStr(String rightSexStr) {
        this.rightSexStr = rightSexStr;
    }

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
}
