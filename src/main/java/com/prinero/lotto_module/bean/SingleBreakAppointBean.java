/*
 * Plain holder for one record: an already-used count, a number, an id string and two status codes.
 * Values are set and read through accessors with no checks or conversion.
 */
package com.prinero.lotto_module.bean;

public class SingleBreakAppointBean {

    /**
     * All four numbers are primitive ints, so an unset value reads as 0 and cannot be told apart
     * from a real zero.
     */
    private int alreadyBreakTime;
    private int breakNum;
    private String privateapply2memberId;
    private int punchStatus;
    private int status;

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
