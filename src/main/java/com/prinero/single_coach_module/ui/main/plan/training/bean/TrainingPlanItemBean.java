/*
 * Holds one entry of a training plan list: the same kind of plan attributes as the detail bean,
 * plus a plan type and a selection flag. All fields are public, with matching getters and setters
 * that neither validate nor copy. isSelected is a primitive boolean that starts false, so each
 * instance carries its own selection state alongside the plan data, and toString prints it
 * together with the rest.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

/**
 * Wrapper fields such as consumeTime, status and programType may be null; only isSelected always
 * has a value.
 */
public class TrainingPlanItemBean {

    /* 耗时 */
    public Integer consumeTime;
    /* 难度描述 */
    public String difficultyStr;
    /* 频率描述 */
    public String frequencyStr;
    /* 图片封面 */
    public String imgPath;
    /* 项目Id */
    public String programId;
    /* 项目名称 */
    public String programName;
    /* 适合人群 */
    public String rightPeople;
    /* 状态 */
    public Integer status;
    /* 项目类型 */
    public Integer programType;
    /* 适合人群性别 */
    public String rightSexStr;
    /* 自定义 是否选中 */
    public boolean isSelected;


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

    public String getRightPeople() {
        return rightPeople;
    }

    public void setRightPeople(String rightPeople) {
        this.rightPeople = rightPeople;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getProgramType() {
        return programType;
    }

    public void setProgramType(Integer programType) {
        this.programType = programType;
    }

    public String getRightSexStr() {
        return rightSexStr;
    }

    public void setRightSexStr(String rightSexStr) {
        this.rightSexStr = rightSexStr;
    }

    /**
     * Follows the boolean accessor pattern, so the property reads as selected while the field is
     * named isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only changes this instance's flag; nothing here clears the flag on other items.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Includes the selection flag, so two items with equal plan data print differently when
        // only one is selected.
        return "TrainingPlanItemBean{" +
                "consumeTime=" + consumeTime +
                ", difficultyStr='" + difficultyStr + '\'' +
                ", frequencyStr='" + frequencyStr + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", programId='" + programId + '\'' +
                ", programName='" + programName + '\'' +
                ", rightPeople='" + rightPeople + '\'' +
                ", status=" + status +
                ", programType=" + programType +
                ", rightSexStr='" + rightSexStr + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
