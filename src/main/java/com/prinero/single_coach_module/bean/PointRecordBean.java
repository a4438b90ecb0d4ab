/*
 * Holds one points-exchange record with getters and setters; applyStatus and exchangeIntegralNum
 * are ints and read 0 when unset, and 0 is not one of the listed review states.
 */
package com.prinero.single_coach_module.bean;

/**
 * 积分兑换记录
 */
public class PointRecordBean {
    /**
     * applyStatus : 审核状态（1：审核中、2：审核通过、3：审核不通过）
     */
    private int applyStatus;
    /**
     * applyTime is kept as text with no stated format; nothing here parses it.
     */
    private String applyTime;
    /**
     * auditMemo : 审核不通过原因
     */
    private String auditMemo;
    /**
     * exchangeAmt : 兑换金额
     */
    private String exchangeAmt;
    /**
     * exchangeIntegralNum : 兑换积分
     */
    private int exchangeIntegralNum;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * The field note ties auditMemo to the rejected state 3, but this getter returns it whatever
     * applyStatus holds.
     */
    public String getAuditMemo() {
        return auditMemo;
    }

    public void setAuditMemo(String auditMemo) {
        this.auditMemo = auditMemo;
    }

    public String getExchangeAmt() {
        return exchangeAmt;
    }

    public void setExchangeAmt(String exchangeAmt) {
        this.exchangeAmt = exchangeAmt;
    }

    public int getExchangeIntegralNum() {
        return exchangeIntegralNum;
    }

    public void setExchangeIntegralNum(int exchangeIntegralNum) {
        this.exchangeIntegralNum = exchangeIntegralNum;
    }
}
