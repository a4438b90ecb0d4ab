/*
 * Base class of PPXiaoMiReminderBean and PPXiaomiTaskMsgBean. It holds where a tap leads: a
 * forwardType code, a target string and targetData, each with a plain getter and setter.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model;

public class ForwardBean {
    /**
     * forwardType : 跳转类型对应的整数 0. 本地跳转  1. 小程序  2. H5
     */

    private int forwardType;
    /**
     * forwardUrlCode : 跳转目标
     */

    private String forwardUrlCode;

    /**
     * targetData : 一键往期目标跳转参数
     */

    private String targetData;

    /**
     * Returns 0 when forwardType was never set, because the field is a primitive int.
     */
    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwardUrlCode() {
        return forwardUrlCode;
    }

    public void setForwardUrlCode(String forwardUrlCode) {
        this.forwardUrlCode = forwardUrlCode;
    }

    public String getTargetData() {
        return targetData;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }


}
