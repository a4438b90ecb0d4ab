/*
 * Holds one start/end pair as unparsed strings. Nothing here checks that the end falls after the
 * start.
 */
package com.prinero.clubmodule.bean;

/**
 * 某一天里的一段上课时间 (HH:mm)
 */
public class CourseTimeBean {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
