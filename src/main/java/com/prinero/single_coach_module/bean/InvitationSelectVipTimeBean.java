package com.prinero.single_coach_module.bean;

/**
 * Header row of one time group in the member picker.
 */
public class InvitationSelectVipTimeBean {
    /**
     * time : 分组时间
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
