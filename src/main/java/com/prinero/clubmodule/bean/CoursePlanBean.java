/*
 * Holds one weekday label and its list of course time entries, and orders these beans by weekday
 * so that a sorted list runs from Sunday through Saturday.
 */
package com.prinero.clubmodule.bean;

import java.util.List;

public class CoursePlanBean implements Comparable<CoursePlanBean>{

    private String weekDay;
    private List<CourseTimeBean> courseTimeBeanList;

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public List<CourseTimeBean> getCourseTimeBeanList() {
        return courseTimeBeanList;
    }

    public void setCourseTimeBeanList(List<CourseTimeBean> courseTimeBeanList) {
        this.courseTimeBeanList = courseTimeBeanList;
    }

    @Override
    public int compareTo(CoursePlanBean coursePlanBean) {
        // Each recognised label maps to 0 to 6 in the order tested, and any other label falls back
        // to 0, so it sorts with Sunday; a null weekDay throws a NullPointerException here.
        String tmp = this.getWeekDay();
        int weekTmp = 0;
        if (tmp.equals("周日")) {
            weekTmp = 0;
        } else if (tmp.equals("周一")) {
            weekTmp = 1;
        } else if (tmp.equals("周二")) {
            weekTmp = 2;
        } else if (tmp.equals("周三")) {
            weekTmp = 3;
        } else if (tmp.equals("周四")) {
            weekTmp = 4;
        } else if (tmp.equals("周五")) {
            weekTmp = 5;
        } else if (tmp.equals("周六")) {
            weekTmp = 6;
        }
        String tmp2 = coursePlanBean.getWeekDay();
        int weekTmp2 = 0;
        if (tmp2.equals("周日")) {
            weekTmp2 = 0;
        } else if (tmp2.equals("周一")) {
            weekTmp2 = 1;
        } else if (tmp2.equals("周二")) {
            weekTmp2 = 2;
        } else if (tmp2.equals("周三")) {
            weekTmp2 = 3;
        } else if (tmp2.equals("周四")) {
            weekTmp2 = 4;
        } else if (tmp2.equals("周五")) {
            weekTmp2 = 5;
        } else if (tmp2.equals("周六")) {
            weekTmp2 = 6;
        }
        // Both indices lie in 0 to 6, so the difference cannot overflow; for example Wednesday (3)
        // against Monday (1) gives 2, placing this bean after the other.
        return weekTmp - weekTmp2;
    }
}
