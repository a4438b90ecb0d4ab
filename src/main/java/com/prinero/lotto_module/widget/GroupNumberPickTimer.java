/*
 * Shows an hour wheel and a minute wheel from an inflated layout and keeps the picks as strings in
 * currentHour and currentMinute. The hour wheel's value is the hour itself, 0 to 23, starting at
 * 9. The minute wheel's value is an index into the four labels from getDefaultMinute, starting at
 * index 0. Value-change listeners update the strings, and getPickedHour and getPickedMinute return
 * them; there is no callback.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.lotto_module.R;

public class GroupNumberPickTimer extends LinearLayout {

	private static final String TAG = "GroupNumberPickTimer";

	private NumberPicker np_hour, np_minute;

	/**
	 * The start values match the wheels' first positions, hour 9 and minute index 0.
	 */
	private String currentHour = "09";
	private String currentMinute = "00";

	public GroupNumberPickTimer(Context context) {
		super(context);
		initView(context);
	}

	public GroupNumberPickTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GroupNumberPickTimer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context){
		LayoutInflater.from(context).inflate(R.layout.lt_single_groupnumberpickertimer,this);
		np_hour = (NumberPicker) findViewById(R.id.number_picker1);
		np_minute = (NumberPicker) findViewById(R.id.number_picker2);

		String[] defaultMinute = getDefaultMinute();
		// hour value
		setValueToNumberPicker(23, 0, 9, np_hour);

		// minute value
		np_minute.setMinValue(0);
		// The range 0 to 3 gives one index per label, so each position shows the label at that
		// index.
		np_minute.setMaxValue(defaultMinute.length - 1);
		np_minute.setValue(0);
		np_minute.setDisplayedValues(defaultMinute);

		setNumberPickerStyle(np_hour);
		setNumberPickerStyle(np_minute);

		np_hour.setOnValueChangedListener (new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// String.valueOf adds no leading zero, so after a change hour 7 reads back as "7",
				// unlike the initial "09".
				currentHour = String.valueOf(newVal);
			}
		});

		np_minute.setOnValueChangedListener(
				new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Maps the wheel index to its label; index 2 gives "00" and index 3 gives
						// "30".
						currentMinute = getDefaultMinute()[newVal];
					}
				}
		);
	}

	public String getPickedHour() {
		return currentHour;
	}

	public String getPickedMinute() {
		return currentMinute;
	}

	private String[] getDefaultMinute() {
		// A new array is built on each call; with four labels, the valid indexes are 0 to 3.
		String[] arr = {"00", "30", "00", "30"};
        return arr;
	}

	private void setNumberPickerStyle(final NumberPicker picker) {
		picker.setFadingEdgeEnabled(true);
		picker.setScrollerEnabled(true);
		// Both wheels wrap, so the hour goes from 23 back to 0.
		picker.setWrapSelectorWheel(true);
		picker.setFormatter(NumberPicker.getTwoDigitFormatter());
	}

	/**
	 * Takes the hour 0 to 23 and stores it unpadded, as the hour listener does.
	 */
	public void setHourValue(int value) {
		np_hour.setValue(value);
		currentHour = String.valueOf(value);
	}

	/**
	 * Takes a label index, not minutes; for example, 1 selects "30", and values outside 0 to 3
	 * throw ArrayIndexOutOfBoundsException in the lookup.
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

	private void setValueToNumberPicker(int maxValue, int minValue, int value,
			final NumberPicker picker) {
		picker.setMaxValue(maxValue);
		picker.setMinValue(minValue);
		picker.setValue(value);
	}
}
