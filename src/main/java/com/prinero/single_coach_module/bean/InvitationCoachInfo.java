/*
 * Holds one invited coach as plain strings with getters and setters; every field is null until set
 * and nothing converts the times to dates.
 */
package com.prinero.single_coach_module.bean;

/**
 * 被邀请的教练
 */
public class InvitationCoachInfo {
    private String headPath;
    private String name;
    private String mobile;
    /**
     * createTime : 邀请时间
     */
    private String createTime;
    /**
     * firtime : 首次注册时间
     */
    private String firtime;

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Both firtime and createTime are raw strings, so comparing or sorting them works only as far
     * as their text format allows.
     */
    public String getFirtime() {
        return firtime;
    }

    public void setFirtime(String firtime) {
        this.firtime = firtime;
    }
}
