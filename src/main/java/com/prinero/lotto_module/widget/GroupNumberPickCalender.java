/*
 * Shows a year, month and day NumberPicker from an inflated layout and keeps the chosen date in
 * the currentYear, currentMonth and currentDay fields, with months numbered 1 to 12. Each
 * value-change listener updates its field. A year or month change then runs
 * resetNumberPickerDayValue, which raises month and day to the minimum date, cuts the day to the
 * month's length and rebuilds the month and day ranges. When a wheel reports scroll state 0, the
 * registered Listener receives the three fields. The year range is set only in setMinValue, and
 * the month and day ranges only in resetNumberPickerDayValue.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.lotto_module.R;

import java.util.Calendar;

/**
 * A group of NumberPicker used for Calendar.
 */
public class GroupNumberPickCalender extends LinearLayout {

    private static final String TAG = "GroupNumberPickCalender";

    private Listener listener;
    private NumberPicker np_year;
    private NumberPicker np_month;
    private NumberPicker np_day;

    /**
     * Lower bound of the selectable date, with the month numbered 1 to 12; all three stay 0 until
     * setMinValue sets them.
     */
    public int minYear;
    public int minMonth;
    public int minDay;

    /**
     * Picked date with the month numbered 1 to 12; the getters and dateSelected report these
     * fields rather than reading the pickers.
     */
    public int currentYear;
    public int currentMonth;
    public int currentDay;

    public interface Listener {
        void dateSelected(int year, int month, int day);
    }

    /**
     * Unlike the other constructors, this one does not call initView, so it inflates no layout and
     * leaves the three picker fields unset.
     */
    public GroupNumberPickCalender(Context context) {
        super(context);
    }

    public GroupNumberPickCalender(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupNumberPickCalender(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.lt_single_groupnumberpickercalender, this);

        np_year = (NumberPicker) findViewById(R.id.number_picker1);
        np_month = (NumberPicker) findViewById(R.id.number_picker2);
        np_day = (NumberPicker) findViewById(R.id.number_picker3);
        currentYear = getDefaultCurrentYear();
        // Calendar.MONTH starts at 0, so 1 is added to match the 1-to-12 months that getMonthOfDay
        // and the month picker use.
        currentMonth = getDefaultCurrentMonth() + 1;
        currentDay = getDefaultCurrentDay();
        setNumberPickerStyle(np_year);
        setNumberPickerStyle(np_month);
        setNumberPickerStyle(np_day);

        // Listeners of year, month are used to solve the day.
        np_year.setOnValueChangedListener (new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The year is stored before the reset because resetNumberPickerDayValue reads
                // currentYear to choose the month and day ranges.
                currentYear = newVal;
                resetNumberPickerDayValue();
            }
        });

        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentMonth = newVal;
                resetNumberPickerDayValue();
            }
        });

        np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A day change needs no reset, since it changes neither the month range nor the
                // number of days.
                currentDay = newVal;
            }
        });

        np_year.setOnScrollListener (new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // The callback fires only when the reported scroll state is 0 and a listener is
                // set, and it passes the fields as last updated by the value-change listeners.
                if (scrollState == 0 && listener != null) {
                    listener.dateSelected(currentYear, currentMonth, currentDay);
                }
            }
        });

        np_month.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == 0 && listener != null) {
                    listener.dateSelected(currentYear, currentMonth, currentDay);
                }
            }
        });

        np_day.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == 0 && listener != null) {
                    listener.dateSelected(currentYear, currentMonth, currentDay);
                }
            }
        });
    }

    /* Get chosed year, month, day value */
    public int getPickedYear() {
        return currentYear;
    }

    public int getPickedMonth() {
        return currentMonth;
    }

    public int getPickedDay() {
        return currentDay;
    }

    private void resetNumberPickerDayValue() {
        // Choosing the minimum year while on an earlier month moves the month up. For example,
        // with minimum 2024-05-20, switching to 2024 while on month 3 gives month 5.
        if (currentYear <= minYear && currentMonth < minMonth) {
            currentMonth = minMonth;
        }
        final int currentMonthOfDays = getMonthOfDay(
                currentYear, currentMonth);
        // The day is cut to the month's length: going from January 31 to February 2023 gives 28,
        // and to February 2024 gives 29.
        currentDay = (currentDay > currentMonthOfDays) ? currentMonthOfDays : currentDay;

        // After the minimum year, every month and every day of the month is allowed, so both
        // ranges start at 1.
        if (currentYear > minYear) {
            setValueToNumberPicker(12, 1, currentMonth, np_month);
            setValueToNumberPicker(currentMonthOfDays, 1, currentDay, np_day);
        } else {
            // Continuing the 2024-05-20 example, day 10 in May 2024 becomes 20 and the day range
            // becomes 20 to 31; in June 2024 the range is 1 to 30.
            if (currentMonth == minMonth && currentDay < minDay) {
                currentDay = minDay;
            }
            setValueToNumberPicker(currentMonthOfDays, (currentMonth == minMonth) ? minDay : 1,
                    currentDay, np_day);
            setValueToNumberPicker(12, minMonth, currentMonth, np_month);
        }
        // The style is reapplied after each range change, which keeps wrapping on the day wheel
        // only.
        setNumberPickerStyle(np_year);
        setNumberPickerStyle(np_month);
        setNumberPickerStyle(np_day);
    }

    private void setNumberPickerStyle(final NumberPicker picker) {
        picker.setFadingEdgeEnabled(true);
        picker.setScrollerEnabled(true);
        // Only the day wheel wraps; the year and month wheels stop at their ends.
        picker.setWrapSelectorWheel((picker == np_day) ? true : false);
        picker.setFormatter(NumberPicker.getTwoDigitFormatter());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Used for the year range in setMinValue and for the month and day ranges in
     * resetNumberPickerDayValue.
     */
    public void setValueToNumberPicker(int maxValue, int minValue,
                                       int value, final NumberPicker picker) {
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(value);
    }

    /**
     * Updates the wheel and the field without calling resetNumberPickerDayValue, so the month and
     * day ranges are not rebuilt for the new year.
     */
    public void setYearValue(int value) {
        np_year.setValue(value);
        currentYear = value;
    }

    public void setMonthValue(int value) {
        np_month.setValue(value);
        currentMonth = value;
    }

    public void setDayValue(int value) {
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
        // Stays 0 for a month outside 1 to 12, because no case sets it.
        int day = 0;
        // This is the Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not.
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
        // Each default getter builds its own Calendar for the current time in the default time
        // zone and locale.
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
        // The year range runs from minYear to two years past the current year, with the current
        // year selected; for example, minYear 2024 and current year 2025 give 2024 to 2027. The
        // reset that follows fits month and day to the new minimum.
        setValueToNumberPicker(currentYear + 2, minYear, currentYear, np_year);
        resetNumberPickerDayValue();
    }
}
