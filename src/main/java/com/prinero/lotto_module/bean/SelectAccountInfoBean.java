/*
 * Carries two parallel account records, one mobile and one wx, each with an id, a name, a head
 * image string and a logout flag. It is Java-serializable, so the whole pair can be written as one
 * object. Nothing links the two sets: each setter stores its value unchanged, and both booleans
 * read false until they are set.
 */
package com.prinero.lotto_module.bean;

import java.io.Serializable;

public class SelectAccountInfoBean implements Serializable {

    /**
     * Both flags are primitive booleans, so an instance built without calling their setters
     * returns false from isLogoutMobileAccount and isLogoutWxAccount rather than some unknown
     * state.
     */
    private boolean logoutMobileAccount;
    private boolean logoutWxAccount;
    private String mobileAccountHeadImg;
    private String mobileAccountId;
    private String mobileAccountName;
    /**
     * The wx fields mirror the three mobile string fields one for one, in the same order of head
     * image, id and name.
     */
    private String wxAccountHeadImg;
    private String wxAccountId;
    private String wxAccountName;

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
