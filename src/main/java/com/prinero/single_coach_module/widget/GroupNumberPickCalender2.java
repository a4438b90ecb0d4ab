/*
 * Presents a three-wheel year, month and day chooser inflated from its own layout, starting at
 * today's date with months counted 1..12. Year and month wheel changes call
 * resetNumberPickerDayValue. That method pushes the month and day up to the minimum date when
 * needed and caps the day at the month's length. It then sets each wheel's range again. The day
 * wheel only stores its value. Once a wheel's scroll state is 0, the Listener receives the date.
 * setMinValue gives the year wheel its range and must come before the bounds mean anything.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.single_coach_module.R;

import java.util.Calendar;

public class GroupNumberPickCalender2 extends LinearLayout {

	private static final String TAG = "GroupNumberPickCalender";
	private NumberPicker np_year, np_month, np_day;
	/**
	 * Minimum date supplied through setMinValue, 0 before that; months are 1-based like the month
	 * wheel.
	 */
	public int minYear;
	public int minMonth;
	public int minDay;

	/**
	 * Current selection with a 1-based month; the getters return it and the Listener callback
	 * passes it on.
	 */
	public int currentYear;
	public int currentMonth;
	public int currentDay;

	public GroupNumberPickCalender2(Context context) {
		super(context);
	}

	public GroupNumberPickCalender2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GroupNumberPickCalender2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.single_groupnumberpickercalender2, this);
		np_year = (NumberPicker) findViewById(R.id.number_picker1);
		np_month = (NumberPicker) findViewById(R.id.number_picker2);
		np_day = (NumberPicker) findViewById(R.id.number_picker3);
		currentYear = getDefaultCurrentYear();
		// Calendar.MONTH counts January as 0, hence the +1, e.g. 11 becomes December's 12.
		currentMonth = getDefaultCurrentMonth() + 1;
		currentDay = getDefaultCurrentDay();
		setNumberPickerStyle(np_year);
		setNumberPickerStyle(np_month);
		setNumberPickerStyle(np_day);
		np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentYear = arg2;
				// The new year may put the month or day outside the allowed ranges, so both are
				// checked again.
				resetNumberPickerDayValue(); // 为了到达要求的值，可能需要改变一下day的值
			}
		});

		np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentMonth = arg2;
				resetNumberPickerDayValue();
			}
		});

		np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentDay = arg2;
			}
		});

		// Scroll listeners on all three wheels send the full date once scrolling ends; the values
		// come from fields the value-change callbacks have already set.
		np_year.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// 0：滚动停止
				if (scrollState == 0) {
					if (listener != null) {
						listener.dateSelected(currentYear, currentMonth,
								currentDay);
					}
				}
			}

		});

		np_month.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == 0) {
					if (listener != null) {
						listener.dateSelected(currentYear, currentMonth,
								currentDay);
					}
				}
			}

		});

		np_day.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == 0) {
					if (listener != null) {
						listener.dateSelected(currentYear, currentMonth,
								currentDay);
					}
				}
			}

		});

	}

	public int getPickedYear() {
		return currentYear;
	}

	public int getPickedMonth() {
		return currentMonth;
	}

	public int getPickedDay() {
		return currentDay;
	}

	/*
	 * 根据当前年月和最小日期，重设月份和day的范围及值
	 */
	public void resetNumberPickerDayValue() {
		// Inside the minimum year, or any earlier one, a month below minMonth is moved up to it; a
		// minimum of 2024-05 turns month 4 into 5.
		if (currentYear <= minYear && currentMonth < minMonth) {
			currentMonth = minMonth;
		}
		int monthOfDay = getMonthOfDay(currentYear, currentMonth);
		// A day beyond the month's length is cut to the last day, e.g. 31 in June becomes 30.
		currentDay = (currentDay > monthOfDay) ? monthOfDay : currentDay;
		// Later years open the full 1..12 month range and the full day range.
		if (currentYear > minYear) {
			setValueToNumberPicker(12, 1, currentMonth, np_month);
			setValueToNumberPicker(monthOfDay, 1, currentDay, np_day);
		} else {
			// Minimum 2024-05-20 with current 2024-05-03 gives day 20, a day wheel of 20..31 and a
			// month wheel of 5..12.
			if (currentMonth == minMonth && currentDay < minDay) {
				currentDay = minDay;
			}
			setValueToNumberPicker(monthOfDay, currentMonth == minMonth ? minDay : 1, currentDay, np_day);
			setValueToNumberPicker(12, minMonth, currentMonth, np_month);
		}

		setNumberPickerStyle(np_year);
		setNumberPickerStyle(np_month);
		setNumberPickerStyle(np_day);

	}

	/*
	 * 设置NumberPicker的显示样式
	 */
	private void setNumberPickerStyle(NumberPicker picker) {
		picker.setFadingEdgeEnabled(true);// 边线逐渐消失
		picker.setScrollerEnabled(true);
		// The day wheel wraps around; the year and month wheels do not.
		picker.setWrapSelectorWheel(picker == np_day);
		picker.setFormatter(NumberPicker.getTwoDigitFormatter());
	}

	/**
	 * 监听接口
	 * 
	 */
	public interface Listener {
		void dateSelected(int year, int mounth, int date);
	}

	private Listener listener;

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 统一设置Value值
	 * 
	 * @param maxValue
	 * @param minValue
	 * @param value
	 */
	public void setValueToNumberPicker(int maxValue, int minValue, int value,
			NumberPicker picker) {
		// The maximum and minimum are set before the value, so the value lands inside the new
		// bounds.
		picker.setMaxValue(maxValue);
		picker.setMinValue(minValue);
		picker.setValue(value);
	}

	/**
	 * Updates the wheel and the field without calling resetNumberPickerDayValue.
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

	public int getMonthOfDay(int year, int month) {
		// Leap years are those divisible by 4 but not by 100, plus every multiple of 400: 2000 has
		// 29 days in February, 2100 has 28.
		int dayOfFebruary = (year % 4 == 0 && year % 100 != 0)
				|| year % 400 == 0 ? 29 : 28;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			return dayOfFebruary;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		// Month numbers outside 1..12 return 0.
		default:
			return 0;
		}
	}

	public int getDefaultCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public int getDefaultCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public int getDefaultCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public void setMinValue(int year, int month, int day) {
		minYear = year;
		minMonth = month;
		minDay = day;
		// Year range from the minimum year to the current year plus two, e.g. 2024..2027 when both
		// are 2024 and 2025, followed by the month and day reset.
		setValueToNumberPicker(currentYear + 2, minYear, currentYear, np_year);
		resetNumberPickerDayValue();
	}

}
