/*
 * Lays out year, month and day NumberPickers from an inflated layout and tracks the chosen date in
 * the public currentYear, currentMonth and currentDay fields, with months numbered 1 to 12.
 * Turning the year or month wheel stores the value and calls resetNumberPickerDayValue. That
 * method raises month and day to the minimum date when needed, trims the day to the month's length
 * from getMonthOfDay and sets new month and day ranges. A wheel whose scroll state becomes 0
 * passes the three fields to the Listener, if one is set. The year wheel gets a range only in
 * setMinValue, which then runs the same reset.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.lotto_module.R;

import java.util.Calendar;

public class GroupNumberPickCalender2 extends LinearLayout {

    private static final String TAG = "GroupNumberPickCalender";

    /**
     * These wheels are found by id in the inflated layout; they stay unset with the one-argument
     * constructor, which skips initView.
     */
    private NumberPicker np_year,np_month,np_day;

    /**
     * The selected date, kept in step with the wheels by the listeners, with the month numbered 1
     * to 12.
     */
    public int currentYear;
    public int currentMonth;
    public int currentDay;

    public interface Listener {
        void dateSelected(int year, int month, int day);
    }

    /**
     * Set through setListener; while it is null, scroll-stop events call nothing.
     */
    private Listener listener;

    /**
     * This constructor skips initView, so no layout is inflated and the wheels are never looked
     * up.
     */
    public GroupNumberPickCalender2(Context context) {
        super(context);
    }

    public GroupNumberPickCalender2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupNumberPickCalender2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context){
        LayoutInflater.from(context).inflate(R.layout.lt_single_groupnumberpickercalender2,this);
        np_year = (NumberPicker) findViewById(R.id.number_picker1);
        np_month = (NumberPicker)  findViewById(R.id.number_picker2);
        np_day =  (NumberPicker)findViewById(R.id.number_picker3);
        currentYear = getDefaultCurrentYear();
        // Calendar.MONTH counts from 0, so January's value of 0 becomes 1 here.
        currentMonth = getDefaultCurrentMonth() + 1;
        currentDay = getDefaultCurrentDay();
        setNumberPickerStyle(np_year);
        setNumberPickerStyle(np_month);
        setNumberPickerStyle(np_day);

        np_year.setOnValueChangedListener (new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The year is saved first so that the reset sees the new year when it picks the
                // ranges.
                currentYear = newVal;
                resetNumberPickerDayValue();
            }
        });

        np_month.setOnValueChangedListener (
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        currentMonth = newVal;
                        resetNumberPickerDayValue();
                    }
                }
        );

        np_day.setOnValueChangedListener (
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Only the field changes here, because a day pick does not affect the
                        // month or day bounds.
                        currentDay = newVal;
                    }
                }
        );

        np_year.setOnScrollListener (
                new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState){
                        // A scroll state of 0 with a listener present triggers the callback with
                        // the stored date.
                        if (scrollState == 0 && listener != null) {
                            listener.dateSelected(currentYear, currentMonth, currentDay);
                        }
                    }
                }
        );

        np_month.setOnScrollListener (
                new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState){
                        if (scrollState == 0 && listener != null) {
                            listener.dateSelected(currentYear, currentMonth, currentDay);
                        }
                    }
                }
        );

        np_day.setOnScrollListener (
                new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState){
                        if (scrollState == 0 && listener != null) {
                            listener.dateSelected(currentYear, currentMonth, currentDay);
                        }
                    }
                }
        );
    }

    public int getPickedYear(){
        return currentYear;
    }

    public int getPickedMonth() {
        return currentMonth;
    }

    public int getPickedDay() {
        return currentDay;
    }

    /**
     * The minimum date, 0 until setMinValue runs; while minYear is 0, every positive year counts
     * as past the minimum, so the ranges are full.
     */
    public int minYear;
    public int minMonth;
    public int minDay;

    /**
     * This method is public, so a caller can refit the month and day ranges after setYearValue or
     * setMonthValue, neither of which calls it.
     */
    public void resetNumberPickerDayValue(){
        // In the minimum year, an earlier month is lifted to minMonth; with minimum 2023-11-15 and
        // month 4, the month becomes 11.
        if (currentYear <= minYear && currentMonth < minMonth) {
            currentMonth = minMonth;
        }
        final int currentMonthOfDays = getMonthOfDay(
                currentYear, currentMonth);
        // A day past the month's length is cut, so day 31 in a 30-day month such as April becomes
        // 30.
        currentDay = (currentDay > currentMonthOfDays) ? currentMonthOfDays : currentDay;

        // Beyond the minimum year, the wheels offer every month and every day from 1.
        if (currentYear > minYear) {
            setValueToNumberPicker(12, 1, currentMonth,np_month);
            setValueToNumberPicker(currentMonthOfDays, 1, currentDay,np_day);
        } else {
            // In the minimum month, the day cannot be below minDay: with minimum 2023-11-15, day 3
            // becomes 15 and the day range becomes 15 to 30.
            if (currentMonth == minMonth && currentDay < minDay) {
                currentDay = minDay;
            }
            setValueToNumberPicker(currentMonthOfDays, (currentMonth == minMonth) ? minDay : 1,
                    currentDay,np_day);
            setValueToNumberPicker(12, minMonth, currentMonth,np_month);
        }
        // Every range change is followed by restyling all three wheels.
        setNumberPickerStyle(np_year);
        setNumberPickerStyle(np_month);
        setNumberPickerStyle(np_day);
    }

    private void setNumberPickerStyle(final NumberPicker picker){
        picker.setFadingEdgeEnabled(true);
        picker.setScrollerEnabled(true);
        // Wrapping is on for days and off for year and month.
        picker.setWrapSelectorWheel((picker == np_day) ? true : false);
        picker.setFormatter(NumberPicker.getTwoDigitFormatter());
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Applies the maximum, then the minimum, then the value to one wheel; every range this class
     * sets goes through here.
     */
    public void setValueToNumberPicker(int maxValue , int minValue , int value , final NumberPicker picker){
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(value);
    }

    /**
     * Moves the wheel and the field without a reset, so the month and day ranges still reflect the
     * previous year until resetNumberPickerDayValue runs.
     */
    public void setYearValue(int value){
        np_year.setValue(value);
        currentYear = value;
    }

    public void setMonthValue(int value){
        np_month.setValue(value);
        currentMonth = value;
    }

    public void setDayValue(int value){
        np_day.setValue(value);
        currentDay = value;
    }

    public NumberPicker getNp_year() {
        return np_year;
    }

    public NumberPicker getNp_month() {
        return np_month;
    }

    public NumberPicker getNp_day() {
        return np_day;
    }

    /**
     * [1-12]
     */
    public int getMonthOfDay(int year, int month) {
        // Stays 0 for any month outside 1 to 12.
        int day = 0;
        // A year is a leap year if it is divisible by 4 but not by 100, or if it is divisible by
        // 400: 2024 and 2000 are leap years, 2100 is not.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = isLeapYear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
        }
        return day;
    }

    public int getDefaultCurrentYear() {
        // Each call creates a fresh Calendar in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * [0-11]
     */
    public int getDefaultCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH);
    }

    public int getDefaultCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinValue(int year, int month, int day) {
        minYear = year;
        minMonth = month;
        minDay = day;
        // The year wheel spans minYear to currentYear + 2 and is positioned on currentYear; for
        // example, minimum 2023 with current year 2025 gives 2023 to 2027.
        setValueToNumberPicker(currentYear + 2, minYear, currentYear, np_year);
        resetNumberPickerDayValue();
    }
}
