/*
 * Gathers one-line helpers that post marker or data events on the RxBus default instance, so
 * subscribers elsewhere refresh or switch screens. The POS helper instead starts
 * SingleCoachPosActivity directly. One lazily created instance is reached through getInstance, and
 * it holds no state of its own, so calls can come in any order.
 */
package com.prinero.lotto_module.event;

import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.lotto_module.bean.SingleVipBean;
import com.prinero.lotto_module.ui.main.pos.SingleCoachPosActivity;

/**
 * 单店版 事件总线
 */



public class SingleCoachEventUtils {

    private static SingleCoachEventUtils utils;

    private SingleCoachEventUtils(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SingleCoachEventUtils getInstance(){

        if (utils == null) {

            utils = new SingleCoachEventUtils();
        }
        return utils;
    }

    public void refreshSingleMineFregmnent(){
        RxBus.getDefault().post(new RefreshMineEvent());
    }

    public void toMineFragment() {
        RxBus.getDefault().post(new ToMineFragmentEvent());
    }

    public void toPosFragment() {
        // Posts no event; opens the activity using BaseApplication.instance as its context.
        new IntentUtils().skipAnotherActivity( BaseApplication.instance, SingleCoachPosActivity.class );
    }

    public void refreshPointDetail() {
        RxBus.getDefault().post(new RefreshPointDetailEvent());
    }

    public void refreshVipBaseInfoDetail() {
        RxBus.getDefault().post(new RefreshVipBaseInfoEvent());

    }

    public void refreshSelectPlanVipList(SingleVipBean bean) {
        RxBus.getDefault().post(new RefreshSelectPlanVipEvent(bean));
    }

    public void refreshVipDetialPlanVipDetail() {
        RxBus.getDefault().post(new RefreshVipBasePlanningEvent());
    }
}
