/*
 * Describes one motion of a step by name, a times-and-group text and a type. All three are strings
 * kept exactly as received. TrainCalendarMotionContentBean holds a list of these.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainCalendarMotionContentItemBean {
    /**
     * motionName			    名称
     * motionTimesGroup			趋势内容
     * motionType			    图标类型
     */
    public String motionName;
    public String motionTimesGroup;
    /**
     * motionType is a string, not a number, so any mapping from it has to compare text.
     */
    public String motionType;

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

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "TrainCalendarMotionContentItemBean{" +
                "motionName='" + motionName + '\'' +
                ", motionTimesGroup='" + motionTimesGroup + '\'' +
                ", motionType='" + motionType + '\'' +
                '}';
    }
}
