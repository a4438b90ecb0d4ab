/*
 * Wrapper of a training list response: pageVO holds the paged result and planTypeList the plan
 * type tabs. Both fields are public and also have getters and setters, and toString prints both
 * through the nested types' own toString.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

public class TrainingListWrapBean {

    /**
     *  pageVO        分页对象
     *  planTypeList    计划类型
     *
     */
    public TrainingListWrapPageBean pageVO;
    public List<TrainingTabTitleBean> planTypeList;

    public TrainingListWrapPageBean getPageVO() {
        return pageVO;
    }

    public void setPageVO(TrainingListWrapPageBean pageVO) {
        this.pageVO = pageVO;
    }

    public List<TrainingTabTitleBean> getPlanTypeList() {
        return planTypeList;
    }

    public void setPlanTypeList(List<TrainingTabTitleBean> planTypeList) {
        this.planTypeList = planTypeList;
    }

    @Override
    public String toString() {
        return "TrainingListWrapBean{" +
                "pageVO=" + pageVO +
                ", planTypeList=" + planTypeList +
                '}';
    }
}
