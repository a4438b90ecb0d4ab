/*
 * Builds a year, month and day chooser from three NumberPickers inflated into this layout,
 * starting at today's date. The picked date lives in the public current fields, with months
 * counted 1..12. A change on the year or month wheel runs resetNumberPickerDayValue, which checks
 * the date against the minimum date. It then narrows the month and day ranges and caps the day at
 * the month's length. When any wheel's scroll state becomes 0, the registered Listener gets the
 * current date. setMinValue sets the year range, so the wheels get their bounds only once it is
 * called.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinero.single_coach_module.R;

import java.util.Calendar;

public class GroupNumberPickCalender extends LinearLayout {

	private static final String TAG = "GroupNumberPickCalender";
	/**
	 * Wheels found in the inflated layout; they stay null if initView never runs.
	 */
	private NumberPicker np_year, np_month, np_day;
	/**
	 * Lower bound of the pickable date, set only by setMinValue and 0 until then; the month uses
	 * the same 1..12 scale as the month wheel.
	 */
	public int minYear;
	public int minMonth;
	public int minDay;
	
	/**
	 * The chosen date, written by the value-change callbacks and the setters, returned by the
	 * getters and passed to the Listener.
	 */
	public int currentYear;
	public int currentMonth;
	public int currentDay;
	
	public GroupNumberPickCalender(Context context) {
		super(context);
	}
	public GroupNumberPickCalender(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		initView(context);
	}
	public GroupNumberPickCalender(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.single_groupnumberpickercalender, this);
		np_year = (NumberPicker)findViewById(R.id.number_picker1);
		np_month = (NumberPicker)findViewById(R.id.number_picker2);
		np_day = (NumberPicker)findViewById(R.id.number_picker3);
		currentYear = getDefaultCurrentYear();
		// Calendar.MONTH starts at 0, so March comes back as 2 and is stored as 3 to match the
		// 1..12 month wheel and getMonthOfDay.
		currentMonth = getDefaultCurrentMonth()  + 1;
		currentDay = getDefaultCurrentDay();
		setNumberPickerStyle(np_year); 
		setNumberPickerStyle(np_month);
		setNumberPickerStyle(np_day);
		// A new year can leave the month or day below the minimum, or the day past the end of
		// February, so the ranges are worked out again.
		np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentYear = arg2;
				resetNumberPickerDayValue(); //为了到达要求的值，可能需要改变一下day的值
			}
		});
		
		np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentMonth = arg2;
				resetNumberPickerDayValue();
			}
		});
		
		// Only the day is stored here, because no other wheel's range depends on it.
		np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				currentDay = arg2;
			}
		});
		
		// Each wheel's scroll listener reports the whole date, using fields the value-change
		// callbacks have already updated; nothing is sent while no listener is set.
		np_year.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// 0：滚动停止
		        if (scrollState == 0) {
		            if (listener != null) {
		            	listener.dateSelected(currentYear, currentMonth, currentDay);
		            }
		        }
			}

		});
		
		np_month.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
		        if (scrollState == 0) {
		            if (listener != null) {
		            	listener.dateSelected(currentYear, currentMonth, currentDay);
		            }
		        }
			}

		});
		
		
		np_day.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
		        if (scrollState == 0) {
		            if (listener != null) {
		            	listener.dateSelected(currentYear, currentMonth, currentDay);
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
		return currentDay ;
	}

	/*
	 * 根据当前年月和最小日期，重设月份和day的范围及值
	 */
	private void resetNumberPickerDayValue() {
		// In the minimum year, or any earlier one, a month before minMonth is lifted to it; for
		// example, with a minimum of 2024-03, a month of 2 becomes 3.
		if (currentYear <= minYear && currentMonth < minMonth) {
			currentMonth = minMonth;
		}
		int monthOfDay = getMonthOfDay(currentYear, currentMonth);
		// Caps the day at the month's length, e.g. day 31 in April becomes 30, and day 29 in
		// February 2023 becomes 28.
		currentDay = (currentDay > monthOfDay) ? monthOfDay : currentDay;
		// After the minimum year, every month and every day of the month can be picked.
		if (currentYear > minYear) {
			setValueToNumberPicker(12, 1, currentMonth, np_month);
			setValueToNumberPicker(monthOfDay, 1, currentDay, np_day);
		} else {
			// With a minimum of 2024-03-15 and a current date of 2024-03-10, the day becomes 15,
			// the day wheel runs 15..31 and the month wheel runs 3..12; in April the day wheel
			// starts at 1 again.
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
		// Only the day wheel wraps around, so the year and month wheels stop at their bounds.
		picker.setWrapSelectorWheel(picker == np_day);
		picker.setFormatter(NumberPicker.getTwoDigitFormatter());
	}

	/**
	 * 监听接口
	 *
	 */
	public interface Listener {
		/**
		 * The month arrives on the 1..12 scale.
		 */
		void dateSelected(int year, int mounth, int date);
	}
	
	private Listener listener;
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	/**
	 * 统一设置Value值
	 * @param maxValue
	 * @param minValue
	 * @param value
	 */
	public void setValueToNumberPicker(int maxValue, int minValue, int value, NumberPicker picker) {
		// Both bounds are set before the value, so the value is applied within the new range.
		picker.setMaxValue(maxValue);
		picker.setMinValue(minValue);
		picker.setValue(value);
	}

	/**
	 * Sets only the wheel and its field; month and day ranges are not worked out again here,
	 * unlike after a wheel change.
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
		// Gregorian leap rule: 2024 and 2000 give 29, 1900 gives 28. Any month outside 1..12 gives
		// 0.
		int dayOfFebruary = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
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
		// The year wheel runs from the minimum year to two years after the current one, e.g.
		// minimum 2023 and current 2024 give 2023..2026. The reset then brings month and day in
		// line with the minimum.
		setValueToNumberPicker(currentYear + 2, minYear, currentYear, np_year);
		resetNumberPickerDayValue();
	}

}
