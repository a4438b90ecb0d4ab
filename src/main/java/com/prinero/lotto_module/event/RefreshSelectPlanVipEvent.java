/*
 * Wraps one SingleVipBean; SingleCoachEventUtils.refreshSelectPlanVipList posts it on RxBus with
 * whatever bean it receives, unchecked, including null.
 */
package com.prinero.lotto_module.event;

import com.prinero.lotto_module.bean.SingleVipBean;

public class RefreshSelectPlanVipEvent {

    private SingleVipBean bean;

    public RefreshSelectPlanVipEvent(SingleVipBean bean) {
        this.bean = bean;
    }

    public SingleVipBean getBean() {
        return bean;
    }

    public void setBean(SingleVipBean bean) {
        this.bean = bean;
    }
}
