/*
 * Lets a CalendarLayout ask whether its content is scrolled to the top, by checking the vertical
 * scroll offset of the RecyclerView held as this layout's second child.
 */
package com.prinero.single_coach_module.ui.main.prepare;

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
        // The child at index 1 must be a RecyclerView, or the cast throws ClassCastException; with
        // no such child the method returns false.
        RecyclerView recyclerView = (RecyclerView) getChildAt(1);
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
    }
}
