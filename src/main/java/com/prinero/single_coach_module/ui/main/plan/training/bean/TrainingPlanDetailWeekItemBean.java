package com.prinero.single_coach_module.ui.main.plan.training.bean;

/**
 * One week of a plan's detail page.
 */
public class TrainingPlanDetailWeekItemBean {

    /**
     * weekNum			第几周
     * periodTypeStr			训练阶段
     * scheduleStr			训练频率
     * startDate			开始日期
     * endDate			结束日期
     */
    public Integer weekNum;
    public String periodTypeStr;
    public String scheduleStr;
    public String startDate;
    public String endDate;

    public Integer getWeekNum() {
        return weekNum;
    }

    public String getPeriodTypeStr() {
        return periodTypeStr;
    }

    public String getScheduleStr() {
        return scheduleStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
