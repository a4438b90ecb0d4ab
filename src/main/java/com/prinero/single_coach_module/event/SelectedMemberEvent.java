/*
 * Event carrying an optional SingleVipBean for a selected member.
 */
package com.prinero.single_coach_module.event;

import com.prinero.single_coach_module.bean.SingleVipBean;

public class SelectedMemberEvent {

    private SingleVipBean bean;

    /**
     * This constructor leaves bean null until setBean is called, so receivers must check getBean
     * for null.
     */
    public SelectedMemberEvent() {
    }

    public SelectedMemberEvent(SingleVipBean bean) {
        this.bean = bean;
    }

    public SingleVipBean getBean() {
        return bean;
    }

    public void setBean(SingleVipBean bean) {
        this.bean = bean;
    }
}
