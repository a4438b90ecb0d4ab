/*
 * Groups motions under one step title. TrainCalendarMotionBean keeps a list of these.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

public class TrainCalendarMotionContentBean {

    /**
     * stepTitle			详情标题
     * motionList			休息日详情列表
     *
     */
    public String stepTitle;
    /**
     * motionList has no initial value, so it is null rather than empty when the data gives no
     * motions.
     */
    public List<TrainCalendarMotionContentItemBean> motionList;

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public List<TrainCalendarMotionContentItemBean> getMotionList() {
        return motionList;
    }

    public void setMotionList(List<TrainCalendarMotionContentItemBean> motionList) {
        this.motionList = motionList;
    }

    /**
     * Printing motionList calls each item's own toString, so the whole nested step appears in one
     * string.
     */
    @Override
    public String toString() {
        return "TrainCalendarMotionContentBean{" +
                "stepTitle='" + stepTitle + '\'' +
                ", motionList=" + motionList +
                '}';
    }
}
