/*
 * Carries a month's day entries, reachable either through the public field or through accessors
 * that read and write that same field.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

/**
 * One month of a member's plan calendar.
 */
public class TrainCalendarMonthBean {

    /**
     * dayInfoList			每天的训练安排
     */
    public List<TrainCalendarMonthItemBean> dayInfoList;

    /**
     * Returns the field as is, so it is null until a list is set.
     */
    public List<TrainCalendarMonthItemBean> getDayInfoList() {
        return dayInfoList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setDayInfoList(List<TrainCalendarMonthItemBean> dayInfoList) {
        this.dayInfoList = dayInfoList;
    }
}
