/*
 * Describes one day in a week of a training plan. weekNum and dayNum place it, dayType gives its
 * type, and hasPunch is its check-in flag. It declares only the six-argument constructor, so code
 * that creates one directly must supply every value. TrainCalendarWeekBean keeps a list of these.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainCalendarWeekItemBean {
    /**
     * contentId			内容id
     * day			日期
     * dayNum			第几天
     * dayType			日期类型
     * hasPunch			是否打卡
     * weekNum			第几周
     */
    public String contentId;
    public String day;
    /**
     * dayNum, dayType and weekNum are boxed Integers, so they can be null. Unboxing a null one
     * into an int throws a NullPointerException.
     */
    public Integer dayNum;
    public Integer dayType;
    public boolean hasPunch;
    public Integer weekNum;

    /**
     * Stores the arguments as given, with no checks. Null is accepted for every object value.
     */
    public TrainCalendarWeekItemBean(String contentId, String day, Integer dayNum, Integer dayType, boolean hasPunch, Integer weekNum) {
        this.contentId = contentId;
        this.day = day;
        this.dayNum = dayNum;
        this.dayType = dayType;
        this.hasPunch = hasPunch;
        this.weekNum = weekNum;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    public Integer getDayType() {
        return dayType;
    }

    public void setDayType(Integer dayType) {
        this.dayType = dayType;
    }

    public boolean isHasPunch() {
        return hasPunch;
    }

    public void setHasPunch(boolean hasPunch) {
        this.hasPunch = hasPunch;
    }

    public Integer getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(Integer weekNum) {
        this.weekNum = weekNum;
    }

    @Override
    public String toString() {
        // Quotes only the string fields. The Integer fields print bare, so a null one shows as
        // null without quotes.
        return "TrainCalendarWeekItemBean{" +
                "contentId='" + contentId + '\'' +
                ", day='" + day + '\'' +
                ", dayNum=" + dayNum +
                ", dayType=" + dayType +
                ", hasPunch=" + hasPunch +
                ", weekNum=" + weekNum +
                '}';
    }
}
