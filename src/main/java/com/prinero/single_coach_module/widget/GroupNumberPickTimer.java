/*
 * Builds an hour and minute chooser from two NumberPickers inflated from a layout. The hour wheel
 * runs 0..23 and starts at 9. The minute wheel's values are indexes into a fixed list of labels.
 * Value changes keep the picks as strings, which callers read through the getters, since no
 * listener is offered.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.single_coach_module.R;

public class GroupNumberPickTimer extends LinearLayout {

	private static final String TAG = "GroupNumberPickTimer";
	private NumberPicker np_hour, np_minute;
	/**
	 * Starting values match the wheels' first positions: hour 9 and minute index 0.
	 */
	private String currentHour = "09", currentMinute = "00";

	public GroupNumberPickTimer(Context context) {
		super(context);
		initView(context);
	}
	public GroupNumberPickTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		initView(context);
	}
	public GroupNumberPickTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.single_groupnumberpickertimer, this);
		np_hour = (NumberPicker)findViewById(R.id.number_picker1);
		np_minute = (NumberPicker)findViewById(R.id.number_picker2);
		String[] minutes = getDefaultMinute();
		// Hour range 0..23, starting at 9.
		setValueToNumberPicker(23, 0, 9, np_hour);
		np_minute.setMinValue(0);
		// The minute wheel holds indexes 0..3, and setDisplayedValues shows their labels instead
		// of the numbers.
		np_minute.setMaxValue(minutes.length - 1);
		np_minute.setValue(0);
		np_minute.setDisplayedValues(minutes);
		setNumberPickerStyle(np_hour); 
		setNumberPickerStyle(np_minute);
		
		np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				// String.valueOf adds no leading zero, so hour 9 is stored as "9".
				currentHour = String.valueOf(arg2);
			}
		});
		
		np_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				// The wheel index picks the label, e.g. index 1 gives "30".
				currentMinute = getDefaultMinute()[arg2];
			}
		});
		
	}

	public String getPickedHour() {
		return currentHour;
	}
	public String getPickedMinute() {
		return currentMinute;
	}

	private String[] getDefaultMinute() {
		return new String[]{"00","30","00","30"};
	}

	
	/*
	 * 设置NumberPicker的显示样式
	 */
	private void setNumberPickerStyle(NumberPicker picker) {
		picker.setFadingEdgeEnabled(true);// 边线逐渐消失
		picker.setScrollerEnabled(true);
		// Both wheels wrap around past their ends.
		picker.setWrapSelectorWheel(true);
		picker.setFormatter(NumberPicker.getTwoDigitFormatter());
	}

	public void setHourValue(int value) {
		np_hour.setValue(value);
		currentHour = String.valueOf(value);
	}
	/**
	 * The value is a minute-label index from 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException when the label is looked up.
	 */
	public void setMimueValue(int value) {
		np_minute.setValue(value);
		currentMinute = getDefaultMinute()[value];
	}

	public NumberPicker getNp_hour() {
		return np_hour;
	}
	public NumberPicker getNp_minute() {
		return np_minute;
	}

	/**
	 * 统一设置Value值
	 * @param maxValue
	 * @param minValue
	 * @param value
	 */
	private void setValueToNumberPicker(int maxValue, int minValue, int value, NumberPicker picker) {
		// The bounds come before the value, so the value is set against the new range.
		picker.setMaxValue(maxValue);
		picker.setMinValue(minValue);
		picker.setValue(value);
	}

}
