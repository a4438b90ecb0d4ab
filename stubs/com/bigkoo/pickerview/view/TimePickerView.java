package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served by any registry): wheels for the
 * year, month, day, hour, minute and second that the options' type shows, limited to the range
 * (1900-01-01 to 2100-12-31 unless set). Confirm reports the chosen date; fields without a wheel
 * keep the value of the date the picker was set to.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels = new WheelView[6];
    private final List<List<Integer>> values = new ArrayList<>();
    private final Calendar start;
    private final Calendar end;
    private Calendar selected;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : at(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : at(2100, 11, 31, 23, 59, 59);
        for (int i = 0; i < 6; i++) {
            values.add(new ArrayList<Integer>());
            final int field = i;
            wheels[i] = addWheel();
            wheels[i].setLabel(LABELS[i]);
            wheels[i].setVisibility(options.type == null || i >= options.type.length || options.type[i]
                    ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selected = clamp(read(field));
                    refresh();
                }
            });
        }
        setDate(options.date);
    }

    private static Calendar at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    /** Shows date (now when null), moved into the range. */
    public void setDate(Calendar date) {
        selected = clamp(date != null ? (Calendar) date.clone() : Calendar.getInstance());
        refresh();
    }

    private Calendar clamp(Calendar calendar) {
        if (calendar.before(start)) {
            return (Calendar) start.clone();
        }
        if (calendar.after(end)) {
            return (Calendar) end.clone();
        }
        return calendar;
    }

    /** The selected date with the field of the wheel at index replaced by that wheel's value. */
    private Calendar read(int index) {
        Calendar calendar = (Calendar) selected.clone();
        List<Integer> list = values.get(index);
        int item = wheels[index].getCurrentItem();
        if (item < list.size()) {
            int value = list.get(item);
            if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
                // Keep the day valid when the year or month changes.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(FIELDS[index], value);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(selected.get(Calendar.DAY_OF_MONTH), maxDay));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, value);
            }
        }
        return calendar;
    }

    /** Rebuilds each wheel's values for the selected date and points the wheels at it. */
    private void refresh() {
        for (int i = 0; i < 6; i++) {
            List<Integer> list = values.get(i);
            list.clear();
            int min = min(i);
            int max = max(i);
            for (int v = min; v <= max; v++) {
                list.add(v);
            }
            List<String> texts = new ArrayList<>();
            for (Integer v : list) {
                texts.add(String.valueOf(FIELDS[i] == Calendar.MONTH ? v + 1 : v));
            }
            wheels[i].setAdapter(new ArrayWheelAdapter<>(texts));
            wheels[i].setCurrentItem(selected.get(FIELDS[i]) - min);
        }
    }

    /** Smallest value of field i given the larger fields of the selected date and the range start. */
    private int min(int i) {
        int lowest = FIELDS[i] == Calendar.DAY_OF_MONTH ? 1 : (FIELDS[i] == Calendar.YEAR ? start.get(Calendar.YEAR) : 0);
        return sameAbove(i, start) ? start.get(FIELDS[i]) : lowest;
    }

    private int max(int i) {
        int highest;
        switch (FIELDS[i]) {
            case Calendar.YEAR:
                highest = end.get(Calendar.YEAR);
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
        return sameAbove(i, end) ? Math.min(end.get(FIELDS[i]), highest) : highest;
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

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), submit);
        }
    }
}
