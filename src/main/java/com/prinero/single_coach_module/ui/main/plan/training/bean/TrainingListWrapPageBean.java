/*
 * Carries the plans on one page of the plan list in records; TrainingListWrapBean holds an
 * instance of this as its pageVO.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

/**
 * One page of the plan list.
 */
public class TrainingListWrapPageBean {

    /**
     * records			当前页的计划
     */
    public List<TrainingPlanItemBean> records;

    public List<TrainingPlanItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<TrainingPlanItemBean> records) {
        this.records = records;
    }
}
