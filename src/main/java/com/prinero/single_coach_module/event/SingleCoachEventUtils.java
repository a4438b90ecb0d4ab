/*
 * Single shared helper that turns screen-refresh requests into events posted on RxBus's default
 * bus. Each method builds a new event instance per call, and those events carry no data except the
 * SingleVipBean passed to refreshSelectPlanVipList. toPosFragment instead starts
 * SingleCoachPosActivity directly through IntentUtils, with the application instance as context.
 */
package com.prinero.single_coach_module.event;

import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.single_coach_module.bean.SingleVipBean;
import com.prinero.single_coach_module.ui.main.pos.SingleCoachPosActivity;

public class SingleCoachEventUtils {
    private static SingleCoachEventUtils utils;

    private SingleCoachEventUtils() {
    }

    public static SingleCoachEventUtils getInstance() {
        // The instance is made on the first call and the same one is returned afterwards, because
        // the constructor is private.
        if (utils == null) {
            utils = new SingleCoachEventUtils();
        }
        return utils;
    }

    //刷新个人中心数据
    public void refreshSingleMineFregmnent() {
        RxBus.getDefault().post(new RefreshMineEvent());
    }

    //返回到个人中心
    public void toMineFragment() {
        RxBus.getDefault().post(new ToMineFragmentEvent());
    }

    //进入体测
    public void toPosFragment() {
        // Uses BaseApplication.instance as context instead of an Activity, and posts no event.
        new IntentUtils().skipAnotherActivity(BaseApplication.instance, SingleCoachPosActivity.class);
    }

    //刷新积分明细
    public void refreshPointDetail() {
        RxBus.getDefault().post(new RefreshPointDetailEvent());
    }

    //刷新Vip基本详情信息
    public void refreshVipBaseInfoDetail() {
        RxBus.getDefault().post(new RefreshVipBaseInfoEvent());
    }

    //刷新Vip计划列表
    public void refreshSelectPlanVipList(SingleVipBean bean) {
        RxBus.getDefault().post(new RefreshSelectPlanVipEvent(bean));
    }

    //刷新Vip详情中的计划信息
    public void refreshVipDetialPlanVipDetail() {
        RxBus.getDefault().post(new RefreshVipBasePlanningEvent());
    }



}
