/*
 * Groups the courses of one day with count fields and a list of date strings. The constructor sets
 * the course list, the two Integer counts and the date list. The three int counts stay at 0 until
 * their setters run, and there is no no-argument constructor.
 */
package com.prinero.lotto_module.bean;

import java.util.List;

public class SingleCourseInfoListBean{
    /**
     * Holds SingleCourseInfoBean entries. The list is stored and returned as given, with no copy,
     * so a null or empty list passes through unchanged.
     */
    public List<SingleCourseInfoBean> courseOnThatDay;
    public Integer periodAlreadyBAA;      //已约
    public Integer periodAlreadyFinish;   //已完
    public List<String> pointAppointmentDate;   //特殊信息
    /**
     * These three primitives default to 0, unlike the two Integer counts above, which stay null if
     * the constructor is given null.
     */
    public int periodAlreadyYY ;
    public int periodAlreadyBK ;
    public int surplusNums ;

    /**
     * Any argument may be null; nothing is checked or copied.
     */
    public SingleCourseInfoListBean(List<SingleCourseInfoBean> courseOnThatDay, Integer periodAlreadyBAA, Integer periodAlreadyFinish, List<String> pointAppointmentDate) {
        this.courseOnThatDay = courseOnThatDay;
        this.periodAlreadyBAA = periodAlreadyBAA;
        this.periodAlreadyFinish = periodAlreadyFinish;
        this.pointAppointmentDate = pointAppointmentDate;
    }

    public List<SingleCourseInfoBean> getCourseOnThatDay() {
        return courseOnThatDay;
    }

    public void setCourseOnThatDay(List<SingleCourseInfoBean> courseOnThatDay) {
        this.courseOnThatDay = courseOnThatDay;
    }

    public Integer getPeriodAlreadyBAA() {
        return periodAlreadyBAA;
    }

    public void setPeriodAlreadyBAA(Integer periodAlreadyBAA) {
        this.periodAlreadyBAA = periodAlreadyBAA;
    }

    public Integer getPeriodAlreadyFinish() {
        return periodAlreadyFinish;
    }

    public void setPeriodAlreadyFinish(Integer periodAlreadyFinish) {
        this.periodAlreadyFinish = periodAlreadyFinish;
    }

    public List<String> getPointAppointmentDate() {
        return pointAppointmentDate;
    }

    public void setPointAppointmentDate(List<String> pointAppointmentDate) {
        this.pointAppointmentDate = pointAppointmentDate;
    }

    public int getPeriodAlreadyYY() {
        return periodAlreadyYY;
    }

    public void setPeriodAlreadyYY(int periodAlreadyYY) {
        this.periodAlreadyYY = periodAlreadyYY;
    }

    public int getPeriodAlreadyBK() {
        return periodAlreadyBK;
    }

    public void setPeriodAlreadyBK(int periodAlreadyBK) {
        this.periodAlreadyBK = periodAlreadyBK;
    }

    public int getSurplusNums() {
        return surplusNums;
    }

    public void setSurplusNums(int surplusNums) {
        this.surplusNums = surplusNums;
    }
}
