/*
 * Carries one member's weekly private-course timetable: a member id plus a list of per-day
 * entries, each with a weekday and start and end times kept as strings. Both the outer class and
 * the nested class implement Serializable. Java requires this of every object reachable from a
 * serialized instance, and the list must also be a serializable implementation at runtime.
 */
package com.prinero.clubmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学员的私教课排课计划：一周中每天的上课时段
 */
public class CourseStudentBean implements Serializable {
    private String memberId;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<PrivateCoachCurriculumArrangementPlanVOSBean> privateCoachCurriculumArrangementPlanVOS;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public List<PrivateCoachCurriculumArrangementPlanVOSBean> getPrivateCoachCurriculumArrangementPlanVOS() {
        return privateCoachCurriculumArrangementPlanVOS;
    }

    public void setPrivateCoachCurriculumArrangementPlanVOS(List<PrivateCoachCurriculumArrangementPlanVOSBean> privateCoachCurriculumArrangementPlanVOS) {
        this.privateCoachCurriculumArrangementPlanVOS = privateCoachCurriculumArrangementPlanVOS;
    }

    /**
     * 一天的排课：weekDay 周日..周六, HH:mm 起止时间
     */
    public static class PrivateCoachCurriculumArrangementPlanVOSBean implements Serializable {
        /**
         * Kept as text rather than a number, so comparisons must use string equality.
         */
        private String weekDay;
        /**
         * Times are strings, so ordering them depends on a fixed HH:mm width. For example, "09:00"
         * sorts before "10:00" only because the hour is zero-padded.
         */
        private String startTime;
        private String endTime;

        public String getWeekDay() {
            return weekDay;
        }

        public void setWeekDay(String weekDay) {
            this.weekDay = weekDay;
        }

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
}
