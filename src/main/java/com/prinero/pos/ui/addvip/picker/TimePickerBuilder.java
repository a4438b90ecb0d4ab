package com.prinero.pos.ui.addvip.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Collects the settings of a TimePickerView: which fields get a wheel, the range, the first date,
 * colours, and where the picker is placed (setDecorView; the activity's window otherwise).
 */
public class TimePickerBuilder {

    final Context context;
    final OnTimeSelectListener listener;
    ViewGroup decorView;
    boolean[] type = {true, true, true, true, true, true};
    Calendar date;
    Calendar startDate;
    Calendar endDate;
    boolean cancelable = true;
    boolean cyclic;
    int textSizeContent = 18;
    int dividerColor = 0xFFD5D5D5;
    int bgColor = Color.WHITE;
    int backgroundId = 0x66000000;
    int textColorCenter = 0xFF2A2A2A;
    int textColorOut = 0xFFA8A8A8;
    int submitColor = 0xFF21B8C5;
    int cancelColor = 0xFF21B8C5;

    /**
     * @param context  the activity the picker shows in
     * @param listener told the selected date when confirm is pressed
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Whether a tap outside the wheels closes the picker. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** The date shown first. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** The units (年, 月, 日 ...) are drawn on every row of the wheels, so only false is supported. */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    /** The layout the picker is added to when shown. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /** Wheel text size in sp. */
    public TimePickerBuilder setContentTextSize(int size) {
        this.textSizeContent = size;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    /** Colour behind the bar and the wheels. */
    public TimePickerBuilder setBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /** Colour of the area around the wheels. */
    public TimePickerBuilder setBackgroundId(int color) {
        this.backgroundId = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        this.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        this.textColorOut = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
