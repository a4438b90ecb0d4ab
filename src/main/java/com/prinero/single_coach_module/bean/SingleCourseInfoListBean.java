/*
 * Bundles one day's course list with several period counters and a list of dates that have
 * appointments. The constructor fills only the course list, two of the counters and the date list.
 * The other counters are set later through setters and stay 0 until then.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

public class SingleCourseInfoListBean {
    public List<SingleCourseInfoBean> courseOnThatDay;

    /**
     * These two counters are boxed and may be null, while the three below are primitive ints, so
     * callers need to null-check only this pair.
     */
    public Integer periodAlreadyBAA; //1v1已课
    public Integer periodAlreadyFinish; //已约可上
    public int periodAlreadyYY; //授权期内已约
    public int periodAlreadyBK; //授权期内已课
    public int surplusNums; //剩余课时
    /**
     * Dates are held as strings in whatever form the caller supplies; no parsing happens here.
     */
    public List<String> pointAppointmentDate;

    /**
     * There is no no-argument constructor, so every instance must be built with these four values;
     * periodAlreadyYY, periodAlreadyBK and surplusNums are not parameters and start at 0.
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
