package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

/**
 * The motions of one training day, grouped by step.
 */
public class TrainCalendarMotionBean {

    /**
     * sportsStepList			训练步骤列表
     */
    public List<TrainCalendarMotionContentBean> sportsStepList;

    public List<TrainCalendarMotionContentBean> getSportsStepList() {
        return sportsStepList;
    }

    public void setSportsStepList(List<TrainCalendarMotionContentBean> sportsStepList) {
        this.sportsStepList = sportsStepList;
    }
}
