package com.prinero.pos.ui.addvip.picker;

import android.view.View;
import android.widget.LinearLayout;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年月日时分秒滚轮：the wheels of the fields that type shows, kept inside the range. Moving a
 * wheel updates the selected date; fields without a wheel keep the value set by setPicker.
 */
public class WheelTime {

    /** Format of getTime(). */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels = new WheelView[6];
    private final int[] mins = new int[6];
    private Calendar startDate;
    private Calendar endDate;
    private Calendar selected = Calendar.getInstance();

    /**
     * Adds one wheel per field to view (a horizontal row); fields whose type entry is false get a
     * hidden wheel.
     */
    public WheelTime(LinearLayout view, boolean[] type, int textSize) {
        for (int i = 0; i < 6; i++) {
            final int index = i;
            WheelView wheel = new WheelView(view.getContext());
            wheel.setTextSize(textSize);
            wheel.setLabel(LABELS[i]);
            wheel.setVisibility(type == null || i >= type.length || type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int item) {
                    onWheelSelected(index, item);
                }
            });
            view.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
    }

    /** Limits the selectable dates; a null bound leaves that side open (1900 / 2100). */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Shows the given date, moved into the range. Month is 0-based as in Calendar. */
    public void setPicker(int year, int month, int day, int hours, int minute, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hours, minute, seconds);
        selected = clamp(calendar);
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorCenter(color);
        }
    }

    public void setTextColorOut(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorOut(color);
        }
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(color);
        }
    }

    /** The selected date as text in dateFormat, e.g. "1990-01-01 00:00:00". */
    public String getTime() {
        return dateFormat.format(selected.getTime());
    }

    Calendar getSelected() {
        return (Calendar) selected.clone();
    }

    private void onWheelSelected(int index, int item) {
        int value = mins[index] + item;
        Calendar calendar = (Calendar) selected.clone();
        if (FIELDS[index] == Calendar.DAY_OF_MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // 切换年/月时日期不超过该月天数，如 3月31日 -> 2月28日
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(FIELDS[index], value);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        selected = clamp(calendar);
        refresh();
    }

    private Calendar start() {
        if (startDate != null) {
            return startDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1900, 0, 1);
        return calendar;
    }

    private Calendar end() {
        if (endDate != null) {
            return endDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2100, 11, 31, 23, 59, 59);
        return calendar;
    }

    private Calendar clamp(Calendar calendar) {
        if (calendar.before(start())) {
            return (Calendar) start().clone();
        }
        if (calendar.after(end())) {
            return (Calendar) end().clone();
        }
        return calendar;
    }

    /** Gives every wheel the values allowed for the selected date and points it at that date. */
    private void refresh() {
        for (int i = 0; i < 6; i++) {
            int min = min(i);
            int max = max(i);
            mins[i] = min;
            wheels[i].setAdapter(new NumericAdapter(min, max, FIELDS[i] == Calendar.MONTH ? 1 : 0));
            wheels[i].setCurrentItem(selected.get(FIELDS[i]) - min);
        }
    }

    /** Smallest value of field i: the range start's when all larger fields equal the start's. */
    private int min(int i) {
        int lowest;
        switch (FIELDS[i]) {
            case Calendar.YEAR:
                lowest = start().get(Calendar.YEAR);
                break;
            case Calendar.DAY_OF_MONTH:
                lowest = 1;
                break;
            default:
                lowest = 0;
                break;
        }
        return sameAbove(i, start()) ? Math.max(start().get(FIELDS[i]), lowest) : lowest;
    }

    private int max(int i) {
        int highest;
        switch (FIELDS[i]) {
            case Calendar.YEAR:
                highest = end().get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                highest = 11;
                break;
            case Calendar.DAY_OF_MONTH:
                highest = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                highest = 23;
                break;
            default:
                highest = 59;
                break;
        }
        return sameAbove(i, end()) ? Math.min(end().get(FIELDS[i]), highest) : highest;
    }

    /** Whether the selected date equals bound in every field larger than field i. */
    private boolean sameAbove(int i, Calendar bound) {
        for (int j = 0; j < i; j++) {
            if (selected.get(FIELDS[j]) != bound.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    /** Numbers min..max, each shown plus offset (months show 1-12 for 0-11). */
    private static class NumericAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;
        private final int offset;

        NumericAdapter(int min, int max, int offset) {
            this.min = min;
            this.max = max;
            this.offset = offset;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return index >= 0 && index < getItemsCount() ? min + index + offset : null;
        }
    }
}
