/*
 * Holds one entry of a ranking list: a head image path, income as text, an invite count, a rank
 * number, a time string, a name and a short name. It implements Serializable so it can travel
 * inside a Parcel list, and it declares no serialVersionUID, so the default one computed from the
 * class shape applies.
 */
package com.prinero.lotto_module.bean;

import java.io.Serializable;

public class MatchRankBean implements Serializable {

    private String headPath;
    private String income;
    private int inviteCount;
    private String name;
    /**
     * rankNO is stored as given; nothing here orders the entries by it or checks it.
     */
    private int rankNO;
    private String timeStr;
    private String nameShort;

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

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
