package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

/**
 * One week of a plan, day by day.
 */
public class TrainCalendarWeekBean {

    /**
     * dayInfoList			每天的训练安排
     */
    public List<TrainCalendarWeekItemBean> dayInfoList;

    public List<TrainCalendarWeekItemBean> getDayInfoList() {
        return dayInfoList;
    }

    public void setDayInfoList(List<TrainCalendarWeekItemBean> dayInfoList) {
        this.dayInfoList = dayInfoList;
    }
}
