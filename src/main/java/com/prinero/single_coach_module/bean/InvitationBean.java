/*
 * The two totals are boxed Integers that stay null until set, while the coach list starts as an
 * empty ArrayList, so reading it before any data arrives gives an empty list rather than null.
 */
package com.prinero.single_coach_module.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录：one page of invited coaches with the invitation total and the points earned.
 */
public class InvitationBean {
    /**
     * total : 累计邀请人数
     */
    private Integer total;
    /**
     * actIntegralNum : 邀请获得的积分
     */
    private Integer actIntegralNum;
    /**
     * 本页被邀请的教练
     */
    private List<InvitationCoachInfo> userReferrernInfoVoList = new ArrayList<>();

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getActIntegralNum() {
        return actIntegralNum;
    }

    public void setActIntegralNum(Integer actIntegralNum) {
        this.actIntegralNum = actIntegralNum;
    }

    public List<InvitationCoachInfo> getUserReferrernInfoVoList() {
        return userReferrernInfoVoList;
    }

    /**
     * Passing null here replaces the empty default, after which getUserReferrernInfoVoList returns
     * null.
     */
    public void setUserReferrernInfoVoList(List<InvitationCoachInfo> userReferrernInfoVoList) {
        this.userReferrernInfoVoList = userReferrernInfoVoList;
    }
}
