/*
 * Describes one day cell of a training month calendar. It has public fields plus getters and
 * setters over those same fields, so both routes read and write the same state. toString prints
 * all four values.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainCalendarMonthItemBean {
    /**
     * contentId			内容id
     * day			            日期
     * dayType			日期类型
     * hasPunch			是否打卡
     */
    public String contentId;
    public String day;
    /**
     * dayType is a boxed Integer and may be null. hasPunch is a primitive boolean, so it defaults
     * to false when absent.
     */
    public Integer dayType;
    public boolean hasPunch;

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

    @Override
    public String toString() {
        return "TrainCalendarMonthItemBean{" +
                "contentId='" + contentId + '\'' +
                ", day='" + day + '\'' +
                ", dayType=" + dayType +
                ", hasPunch=" + hasPunch +
                '}';
    }
}
