/*
 * Holds the detail of one training plan as the client receives it: scalar plan attributes plus a
 * list of weekly items and a list of article items. Every field is public and also wrapped by a
 * plain getter and setter, so direct field access and the accessors read and write the same state.
 * No accessor validates, copies or defaults anything, and toString dumps every field, including
 * both lists, for logging.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Number, percentage and status fields use wrapper types, so each may be null, and unboxing one
 * without a check throws NullPointerException.
 */
public class TrainingPlanDetailBean {

    /* 耗时 */
    public Integer consumeTime;
    /* 难度描述 */
    public String difficultyStr;
    /* 已计划完成比例 */
    public BigDecimal donePlanPercent;
    /* 频率描述 */
    public String frequencyStr;
    /* 图片封面 */
    public String imgPath;
    /* 项目Id */
    public String programId;
    /* 项目名称 */
    public String programName;
    /* 训练计划副标题 */
    public String programTitle;
    /* 适合人群 */
    public String rightPeople;
    /* 适合人群性别 */
    public String rightSexStr;
    /* 状态 */
    public Integer status;
    /* 周循环动作 */
    public List<TrainingPlanDetailWeekItemBean> weekList;
    /*文章列表*/
    public List<TrainingPlanDetailTextBean>  articleList;

    public Integer getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(Integer consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getDifficultyStr() {
        return difficultyStr;
    }

    public void setDifficultyStr(String difficultyStr) {
        this.difficultyStr = difficultyStr;
    }

    /**
     * Returned as stored: the scale and range of the percentage are whatever the caller set, and
     * nothing here normalises it.
     */
    public BigDecimal getDonePlanPercent() {
        return donePlanPercent;
    }

    public void setDonePlanPercent(BigDecimal donePlanPercent) {
        this.donePlanPercent = donePlanPercent;
    }

    public String getFrequencyStr() {
        return frequencyStr;
    }

    public void setFrequencyStr(String frequencyStr) {
        this.frequencyStr = frequencyStr;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getRightPeople() {
        return rightPeople;
    }

    public void setRightPeople(String rightPeople) {
        this.rightPeople = rightPeople;
    }

    /**
     * Returns the same list object the bean holds, so edits by the caller change this bean; null
     * if never set.
     */
    public List<TrainingPlanDetailWeekItemBean> getWeekList() {
        return weekList;
    }

    /**
     * Keeps a reference to the given list rather than a copy.
     */
    public void setWeekList(List<TrainingPlanDetailWeekItemBean> weekList) {
        this.weekList = weekList;
    }

    public List<TrainingPlanDetailTextBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<TrainingPlanDetailTextBean> articleList) {
        this.articleList = articleList;
    }

    public String getRightSexStr() {
        return rightSexStr;
    }

    public void setRightSexStr(String rightSexStr) {
        this.rightSexStr = rightSexStr;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Leaves every field null, lists included, until setters or direct assignment fill them.
     */
    public TrainingPlanDetailBean() {
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, null fields print as null, and lists print
        // through their elements' own toString; the field order here differs from the declaration
        // order.
        return "TrainingPlanDetailBean{" +
                "consumeTime=" + consumeTime +
                ", difficultyStr='" + difficultyStr + '\'' +
                ", donePlanPercent=" + donePlanPercent +
                ", frequencyStr='" + frequencyStr + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", programId='" + programId + '\'' +
                ", programName='" + programName + '\'' +
                ", programTitle='" + programTitle + '\'' +
                ", rightPeople='" + rightPeople + '\'' +
                ", weekList=" + weekList +
                ", articleList=" + articleList +
                ", rightSexStr='" + rightSexStr + '\'' +
                ", status=" + status +
                '}';
    }
}
