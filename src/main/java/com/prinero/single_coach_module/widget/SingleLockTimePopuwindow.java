/*
 * Popup for choosing a day plus a start and end time to lock. The constructor inflates the layout,
 * keeps the three pickers in fields, bars days before today and wires both buttons. setStartTime
 * presets both time pickers from one hour and minute. On confirm the pickers' values become two
 * times and a date, which go to the listener set through setOnSelectLockTimeListener if there is
 * one. The popup closes either way.
 */
package com.prinero.single_coach_module.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinero.single_coach_module.R;

import java.util.Locale;

/**
 * 锁定时间弹窗：选择日期、开始时间和结束时间。
 * The start time comes from the long-pressed spot of the timetable; the end time starts one hour
 * later. Confirm reports "HH:mm" start and end and the "yyyy-MM-dd" date, then closes.
 */
public class SingleLockTimePopuwindow extends PopupWindow {

    private final GroupNumberPickCalender pickerDate;
    private final GroupNumberPickTimer pickerStart;
    private final GroupNumberPickTimer pickerEnd;
    private OnSelectLockTimeListener onSelectLockTimeListener;

    public SingleLockTimePopuwindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_lock_time, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes focus and key input while it shows.
        setFocusable(true);

        pickerDate = view.findViewById(R.id.picker_date);
        pickerStart = view.findViewById(R.id.picker_start_time);
        pickerEnd = view.findViewById(R.id.picker_end_time);
        // Days before today cannot be locked.
        pickerDate.setMinValue(pickerDate.getDefaultCurrentYear(), pickerDate.getDefaultCurrentMonth() + 1,
                pickerDate.getDefaultCurrentDay());

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm only closes the popup. The date fields are
                // zero-padded, so a picked month 3 and day 7 become "03" and "07".
                if (onSelectLockTimeListener != null) {
                    String date = String.format(Locale.CHINA, "%04d-%02d-%02d", pickerDate.getPickedYear(),
                            pickerDate.getPickedMonth(), pickerDate.getPickedDay());
                    onSelectLockTimeListener.onSelectLockTime(timeOf(pickerStart), timeOf(pickerEnd), date);
                }
                dismiss();
            }
        });
    }

    /**
     * The hour string is parsed and padded to two digits, and the minute string is appended as
     * given. Hour "9" and minute "30" give "09:30".
     */
    private String timeOf(GroupNumberPickTimer timer) {
        return String.format(Locale.CHINA, "%02d:%s", Integer.parseInt(timer.getPickedHour()), timer.getPickedMinute());
    }

    /**
     * 设置开始时间；分钟按半小时取整，结束时间为一小时后（最晚 23 点）
     */
    public void setStartTime(int hour, int minute) {
        // The pickers take a minute index, not minutes: 0 to 29 select index 0 and 30 to 59 select
        // index 1. For 9:45 both pickers get index 1, with start hour 9 and end hour 10. For hour
        // 23 the end hour is capped at 23, the same as the start.
        int minuteIndex = minute >= 30 ? 1 : 0;
        pickerStart.setHourValue(hour);
        pickerStart.setMimueValue(minuteIndex);
        pickerEnd.setHourValue(Math.min(hour + 1, 23));
        pickerEnd.setMimueValue(minuteIndex);
    }

    /**
     * 设置页面背景透明度（0.0 - 1.0）
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null) {
            return;
        }
        // This changes the alpha of the whole activity window and nothing here restores it, so a
        // caller that dims the window has to pass 1.0 again later.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setOnSelectLockTimeListener(OnSelectLockTimeListener onSelectLockTimeListener) {
        this.onSelectLockTimeListener = onSelectLockTimeListener;
    }

    public interface OnSelectLockTimeListener {
        void onSelectLockTime(String startTime, String endTime, String date);
    }
}
