package com.prinero.single_coach_module.ui.main.plan.training.bean;

/**
 * Request body of the plan list.
 */
public class PostTrainListBean {

    /**
     * appearanceType			计划类型
     * pageNum			页码
     * pageSize			每页条数
     * programType			计划分类
     */
    public Integer appearanceType;
    public Integer pageNum;
    public Integer pageSize;
    public Integer programType;

    public PostTrainListBean(Integer appearanceType, Integer pageNum, Integer pageSize, Integer programType) {
        this.appearanceType = appearanceType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.programType = programType;
    }
}
