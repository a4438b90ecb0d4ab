/*
 * Mutable record of one advertisement's display statistics: its id, how many times it was shown
 * today and in total, and when display began, held as a long plus separate day and year ints. Each
 * getter returns its field and each setter overwrites it with no checks. Keeping the daily count
 * in step with showDay and showYear, such as resetting it when the day changes, is left to the
 * callers.
 */
package com.prinero.single_coach_module.bean;

public class AdvertisingShowStatisticBean {
    /**
     * 广告ID
     */
    private String id;
    /**
     * 当天广告显示的总次数
     */
    private int showCountByDay;
    /**
     * 历史累计显示的总次数
     */
    private int showCountByTotal;
    /**
     * 开始显示的时间
     */
    private long showStartTime;
    /**
     * 开始显示的天
     */
    private int showDay;
    /**
     * 开始显示的年
     */
    private int showYear;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowCountByDay() {
        return showCountByDay;
    }

    public void setShowCountByDay(int showCountByDay) {
        this.showCountByDay = showCountByDay;
    }

    public int getShowCountByTotal() {
        return showCountByTotal;
    }

    public void setShowCountByTotal(int showCountByTotal) {
        this.showCountByTotal = showCountByTotal;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public int getShowDay() {
        return showDay;
    }

    public void setShowDay(int showDay) {
        this.showDay = showDay;
    }

    public int getShowYear() {
        return showYear;
    }

    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }
}
