/*
 * Holds two linked account identities, one tied to a mobile number and one to WeChat, each with
 * its own id, display name, avatar path and a flag for whether it has been deregistered. It is a
 * plain Serializable value holder: state goes in through setters and comes back through getters,
 * with no checks, no derived values and no required call order.
 */
package com.prinero.single_coach_module.bean;

import java.io.Serializable;

/**
 * 手机账号与微信账号的信息及注销状态
 */
public class SelectAccountInfoBean implements Serializable {
    /**
     * Both flags default to false, so a newly built instance reports neither account as
     * deregistered until a setter runs.
     */
    private boolean logoutMobileAccount;//手机账号注销状态
    private boolean logoutWxAccount;//微信账号注销状态

    /**
     * The three mobile fields and the three WeChat fields below are independent; nothing keeps one
     * account's id, name and avatar consistent with each other or non-null.
     */
    private String mobileAccountHeadImg;//手机账号头像
    private String mobileAccountId;//手机账号ID
    private String mobileAccountName;//手机账号名

    private String wxAccountHeadImg;//微信账号头像
    private String wxAccountId;//微信账号ID
    private String wxAccountName;//微信账号名

    public boolean isLogoutMobileAccount() {
        return logoutMobileAccount;
    }

    public void setLogoutMobileAccount(boolean logoutMobileAccount) {
        this.logoutMobileAccount = logoutMobileAccount;
    }

    public boolean isLogoutWxAccount() {
        return logoutWxAccount;
    }

    public void setLogoutWxAccount(boolean logoutWxAccount) {
        this.logoutWxAccount = logoutWxAccount;
    }

    public String getMobileAccountHeadImg() {
        return mobileAccountHeadImg;
    }

    public void setMobileAccountHeadImg(String mobileAccountHeadImg) {
        this.mobileAccountHeadImg = mobileAccountHeadImg;
    }

    public String getMobileAccountId() {
        return mobileAccountId;
    }

    public void setMobileAccountId(String mobileAccountId) {
        this.mobileAccountId = mobileAccountId;
    }

    public String getMobileAccountName() {
        return mobileAccountName;
    }

    public void setMobileAccountName(String mobileAccountName) {
        this.mobileAccountName = mobileAccountName;
    }

    public String getWxAccountHeadImg() {
        return wxAccountHeadImg;
    }

    public void setWxAccountHeadImg(String wxAccountHeadImg) {
        this.wxAccountHeadImg = wxAccountHeadImg;
    }

    public String getWxAccountId() {
        return wxAccountId;
    }

    public void setWxAccountId(String wxAccountId) {
        this.wxAccountId = wxAccountId;
    }

    public String getWxAccountName() {
        return wxAccountName;
    }

    public void setWxAccountName(String wxAccountName) {
        this.wxAccountName = wxAccountName;
    }
}
