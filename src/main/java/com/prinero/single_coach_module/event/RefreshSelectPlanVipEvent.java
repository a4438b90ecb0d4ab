/*
 * Event that refreshDataSelectPlanVipList posts, wrapping the SingleVipBean it was given.
 */
package com.prinero.single_coach_module.event;

import com.prinero.single_coach_module.bean.SingleVipBean;

public class RefreshSelectPlanVipEvent {

    private SingleVipBean bean;

    /**
     * Keeps the reference as passed, which may be null.
     */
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
