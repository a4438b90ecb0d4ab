/*
 * Wraps one mutable SingleVipBean, which can be given to the constructor or set later.
 */
package com.prinero.lotto_module.event;

import com.prinero.lotto_module.bean.SingleVipBean;

public class SelectedMemberEvent {

    private SingleVipBean bean;

    /**
     * Leaves bean null until setBean is called, so getBean can return null.
     */
    public SelectedMemberEvent(){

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
