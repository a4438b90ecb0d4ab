package com.prinero.commonlib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between date strings, millisecond time stamps and Calendars.
 */
public class DateUtil {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Millisecond time stamp of a date string; 0 if it cannot be parsed.
     */
    public static long getStringToDate(String dateString, String pattern) {
        Date date = parse(dateString, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Calendar set to the parsed date; an unparsable string gives the current time.
     */
    public static Calendar getCalender(String dateString, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date date = parse(dateString, pattern);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Weekday of a "yyyy-MM-dd" date, padded for use between a date and a time: " 周一 ".
     * An unparsable date gives "".
     */
    public static String getWeekOfDate(String dateString) {
        Date date = parse(dateString, "yyyy-MM-dd");
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return " " + WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " ";
    }

    /**
     * "yyyy-MM-dd"; null gives "".
     */
    public static String parseLongDateToDateString(Long milliseconds) {
        return milliseconds == null ? "" : getDateToString(milliseconds, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm"; null gives "".
     */
    public static String parseLongDateToTimeString(Long milliseconds) {
        return milliseconds == null ? "" : getDateToString(milliseconds, "yyyy-MM-dd HH:mm");
    }

    private static Date parse(String dateString, String pattern) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
