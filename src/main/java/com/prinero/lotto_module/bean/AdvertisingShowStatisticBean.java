/*
 * Holds display counters for one advertisement, keyed by id: a daily count, a running total, a
 * start time, and the day and year the daily count belongs to. Every accessor is a plain get or
 * set with no checks or derived values.
 */
package com.prinero.lotto_module.bean;

public class AdvertisingShowStatisticBean {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    /**
     * Nothing in this class resets the daily count when showDay or showYear changes, or keeps it
     * at or below the total.
     */
    private int showCountByDay;

    private int showCountByTotal;

    private long showStartTime;

    public int getShowDay() {
        return showDay;
    }

    public void setShowDay(int showDay) {
        this.showDay = showDay;
    }

    private int showDay;

    public int getShowYear() {
        return showYear;
    }

    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }

    private int showYear;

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
}
