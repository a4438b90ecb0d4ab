/*
 * Carries one motion row of a training plan: the step title it belongs to, the motion name, a text
 * for sets and repetitions or time, and the motion type both as text and as an int. Objects are
 * built through the single five-argument constructor and can then be changed with setters.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainingPlanMotionBean {
    /* 大步骤的标题 */
    public String stepTitle;
    /* 动作名称 */
    public String motionName;
    /* 几组几次/时间 */
    public String motionTimesGroup;
    /* 动作类型str */
    public String motionType;
    /* 动作类型 */
    public int type;

    /**
     * No no-argument constructor exists, so every instance needs all five values up front; strings
     * may be passed as null.
     */
    public TrainingPlanMotionBean(String stepTitle, String motionName, String motionTimesGroup, String motionType, int type) {
        this.stepTitle = stepTitle;
        this.motionName = motionName;
        this.motionTimesGroup = motionTimesGroup;
        this.motionType = motionType;
        this.type = type;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public String getMotionName() {
        return motionName;
    }

    public void setMotionName(String motionName) {
        this.motionName = motionName;
    }

    public String getMotionTimesGroup() {
        return motionTimesGroup;
    }

    public void setMotionTimesGroup(String motionTimesGroup) {
        this.motionTimesGroup = motionTimesGroup;
    }

    public String getMotionType() {
        return motionType;
    }

    public void setMotionType(String motionType) {
        this.motionType = motionType;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes only the int type; motionType keeps its old text, so the two can disagree after this
     * call.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TrainingPlanMotionBean{" +
                "stepTitle='" + stepTitle + '\'' +
                ", motionName='" + motionName + '\'' +
                ", motionTimesGroup='" + motionTimesGroup + '\'' +
                ", motionType='" + motionType + '\'' +
                ", type=" + type +
                '}';
    }
}
