/*
 * Holds one qualification review: picture list, review note, status code and points, through plain
 * getters and setters with no checks.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

/**
 * 教练资质认证详情
 */
public class CertifiteListBean {
    /**
     * picList : 资质图片
     */
    private List<String> picList;
    /**
     * remark : 审核说明
     */
    private String remark;
    /**
     * status : 审核状态
     */
    private Integer status;
    /**
     * point : 认证所得积分
     */
    private Integer point;

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boxed, so null when unset; unboxing null to int throws a NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Also boxed; a missing point value is null, not 0.
     */
    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }
}
