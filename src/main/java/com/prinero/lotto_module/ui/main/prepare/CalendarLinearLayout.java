/*
 * Lets the calendar library's CalendarLayout ask, through isScrollToTop, whether the list held in
 * this LinearLayout sits at its very top.
 */
package com.prinero.lotto_module.ui.main.prepare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarLayout;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {
    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isScrollToTop() {
        // Child index 1 must be a RecyclerView or the cast throws; a missing child yields false.
        RecyclerView rvList = (RecyclerView) getChildAt(1);
        return rvList != null && rvList.computeVerticalScrollOffset() == 0;
    }
}
