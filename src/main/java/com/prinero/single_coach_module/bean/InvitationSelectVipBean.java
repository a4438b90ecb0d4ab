package com.prinero.single_coach_module.bean;

import java.io.Serializable;

/**
 * A member the coach can invite into a match team. serialTime is the time group the member is
 * listed under; the list screen sets it.
 */
public class InvitationSelectVipBean implements Serializable {
    /**
     * memberId : 会员id
     */
    private String memberId;

    /**
     * name : 姓名
     */
    private String name;

    /**
     * phone : 手机号
     */
    private String phone;

    /**
     * idcard : 身份证号
     */
    private String idcard;

    /**
     * gender : 性别 0、1 男
     */
    private String gender;

    /**
     * headPath : 头像路径
     */
    private String headPath;

    private String serialTime;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getSerialTime() {
        return serialTime;
    }

    public void setSerialTime(String serialTime) {
        this.serialTime = serialTime;
    }
}
