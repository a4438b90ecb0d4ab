/*
 * Carries the full details of one training plan as a passive data holder with no logic of its own.
 * Every field is public and also has a getter and setter over that same field, so both access
 * paths read and write identical state. Numeric fields are boxed, so any of them may be null, and
 * two lists hold week entries and article entries. toString joins every field into one line for
 * logging.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean;

import java.math.BigDecimal;
import java.util.List;

public class TrainingPlanDetailBean {

    /**
     * Boxed, so it may be null; unboxing it into an int throws NullPointerException.
     */
    public Integer consumeTime;
    public String difficultyStr;
    /**
     * Held as BigDecimal rather than a floating type, so its toString prints the exact stored
     * scale, for example 12.50 stays 12.50.
     */
    public BigDecimal donePlanPercent;
    public String frequencyStr;
    public String imgPath;
    public String programId;
    public String programName;
    public String programTitle;
    public String rightPeople;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list are seen
     * here; toString prints each element through the element's own toString.
     */
    public List<TrainingPlanDetailWeekItemBean> weekList;
    public List<TrainingPlanDetailTextBean> articleList;
    public String rightSexStr;
    /**
     * Boxed like consumeTime, so it may be null, and two Integer objects compared with == are
     * compared by reference, not by value.
     */
    public Integer status;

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

    public List<TrainingPlanDetailWeekItemBean> getWeekList() {
        return weekList;
    }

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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers and lists are not; a null field
        // prints as the word null either way.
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
