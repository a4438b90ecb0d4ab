/*
 * Builds a read-only visitor record straight from one JSONObject. The constructor pulls each field
 * by key through JsonUtil. The class offers getters but no setters, so values never change after
 * construction. Every key is read once, in declaration order, and no field is derived from
 * another.
 */
package com.prinero.clubmodule.bean;

import com.prinero.commonlib.util.JsonUtil;

import org.json.JSONObject;

/**
 * 今日到访学员. sex: 1 男, 2 女; visitTime is the entry time "HH:mm".
 */
public class TodayVisitStudentBean {
    private String memberId;
    private String name;
    private String headImg;
    private int sex;
    private String mobile;
    private String visitTime;

    /**
     * Reads one record of the today-visit list; missing keys leave the defaults.
     */
    public TodayVisitStudentBean(JSONObject jsonObject) {
        memberId = JsonUtil.getString(jsonObject, "memberId");
        name = JsonUtil.getString(jsonObject, "name");
        headImg = JsonUtil.getString(jsonObject, "headImg");
        // sex is the only field read as an int; all the others are read as strings.
        sex = JsonUtil.getInt(jsonObject, "sex");
        mobile = JsonUtil.getString(jsonObject, "mobile");
        visitTime = JsonUtil.getString(jsonObject, "visitTime");
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVisitTime() {
        return visitTime;
    }
}
