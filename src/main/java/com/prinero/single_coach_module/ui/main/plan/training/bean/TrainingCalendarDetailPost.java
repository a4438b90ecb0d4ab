/*
 * Request body naming one content item of a member's plan and the chosen day; all three values are
 * set together through the constructor.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainingCalendarDetailPost {

    public TrainingCalendarDetailPost(String contentId, String memberPlanRelId, String selectedDay) {
        this.contentId = contentId;
        this.memberPlanRelId = memberPlanRelId;
        this.selectedDay = selectedDay;
    }

    /*contentId			内容id
memberPlanRelId			会员计划关联id
selectedDay			选中日期*/
    public String contentId;
    public String memberPlanRelId;
    public String selectedDay;
}
