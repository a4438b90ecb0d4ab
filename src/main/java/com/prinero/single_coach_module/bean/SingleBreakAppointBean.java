/*
 * Carries a member's private-coaching no-show record as a plain bean with getters and setters
 * only: the time already missed, the no-show count, the related application id and two status
 * codes.
 */
package com.prinero.single_coach_module.bean;

/**
 * 私教爽约次数和免约状态
 */
public class SingleBreakAppointBean {

    private int alreadyBreakTime;//已约未到时间
    private int breakNum;//爽约次数
    private String privateapply2memberId;//私教约课申请id
    /**
     * Both status fields are plain ints with no named constants here, and an unset value reads as
     * 0.
     */
    private int punchStatus;//爽约取消约课的状态
    private int status;//可约状态

    public int getAlreadyBreakTime() {
        return alreadyBreakTime;
    }

    public void setAlreadyBreakTime(int alreadyBreakTime) {
        this.alreadyBreakTime = alreadyBreakTime;
    }

    public int getBreakNum() {
        return breakNum;
    }

    public void setBreakNum(int breakNum) {
        this.breakNum = breakNum;
    }

    public String getPrivateapply2memberId() {
        return privateapply2memberId;
    }

    public void setPrivateapply2memberId(String privateapply2memberId) {
        this.privateapply2memberId = privateapply2memberId;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
