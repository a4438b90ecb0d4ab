/*
 * Describes one training plan as shown in a list, with the same kind of summary fields as the
 * detail holder plus a plan type and a selection flag. Fields are public and mirrored by getters
 * and setters, and toString prints every field including the flag.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean;

public class TrainingPlanItemBean {

    public Integer consumeTime;
    public String difficultyStr;
    public String frequencyStr;
    public String imgPath;
    public String programId;
    public String programName;
    public String rightPeople;
    public Integer status;
    /**
     * Boxed, so it may be null when no type was given; the code here places no range on its
     * values.
     */
    public Integer programType;
    public String rightSexStr;

    /**
     * Primitive, so it starts as false and can never be null, unlike the boxed fields above; the
     * getter and setter drop the is prefix in their names but read and write this same field.
     */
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        // The parameter is named selected, so the bare field name here is unambiguous and needs no
        // this qualifier.
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Quotes only the String fields and prints isSelected as true or false.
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
