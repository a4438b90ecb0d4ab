/*
 * Request body asking for one month of a plan's calendar. Both values are set through the
 * constructor, though the public fields stay writable afterwards.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainCalendarMonthPost {

    /**
     * memberPlanRelId			会员计划关联id
     * selectedMonth			选中年月
     */
    public String memberPlanRelId;
    public String selectedMonth;

    public TrainCalendarMonthPost(String memberPlanRelId, String selectedMonth) {
        this.memberPlanRelId = memberPlanRelId;
        this.selectedMonth = selectedMonth;
    }
}
