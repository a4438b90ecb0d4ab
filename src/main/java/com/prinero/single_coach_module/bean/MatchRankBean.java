/*
 * Serializable row of the monthly promotion ranking: avatar, commission, invite count, full and
 * short name, rank number, and a time string used as a delay for scrolling. Being Serializable is
 * what lets MatchPopularizeInfo carry a list of these through a Parcel. No serialVersionUID is
 * declared, so the runtime derives one from the class shape, and changing the fields changes that
 * id.
 */
package com.prinero.single_coach_module.bean;

import java.io.Serializable;

/**
 * description : 本月推广排行榜
 */
public class MatchRankBean implements Serializable {

    /**
     * 头像
     */
    private String headPath;
    /**
     * 佣金
     */
    private String income;

    /**
     * 邀请数量
     */
    private int inviteCount;
    /**
     * 姓名
     */
    private String name;
    /**
     * 简写姓名
     */
    private String nameShort;
    /**
     * 排名
     */
    private int rankNO;
    /*用于匹配滚动的都（延时等待的时间）*/
    private String timeStr;

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    /**
     * income is kept as a String exactly as received, so parse it before any sums or sorting.
     */
    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * rankNO is stored as given. Nothing here checks that the ranks in a list are unique or in
     * order.
     */
    public int getRankNO() {
        return rankNO;
    }

    public void setRankNO(int rankNO) {
        this.rankNO = rankNO;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }
}
