/*
 * Holds one motion step of a training plan, filled in one go through the constructor and
 * adjustable afterwards through setters.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean;

public class TrainingPlanMotionBean {

    public String stepTitle;
    public String motionName;
    public String motionTimesGroup;
    public String motionType;
    /**
     * Primitive int, so unlike the String fields it can never be null; the code here gives its
     * values no meaning or range.
     */
    public int type;

    /**
     * Sets all five fields at once; because this constructor is declared, the class has no
     * no-argument constructor, so every instance must supply each value here.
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Quotes the four String fields and prints type as a bare number.
        return "TrainingPlanMotionBean{" +
                "stepTitle='" + stepTitle + '\'' +
                ", motionName='" + motionName + '\'' +
                ", motionTimesGroup='" + motionTimesGroup + '\'' +
                ", motionType='" + motionType + '\'' +
                ", type=" + type +
                '}';
    }

}
