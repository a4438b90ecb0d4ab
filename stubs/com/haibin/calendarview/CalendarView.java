/*
 * Pages change only through scrollToPre and scrollToNext, with no swiping and no page animation,
 * whereas the library holds its months and weeks in swipeable ViewPagers. A layout shows either
 * the month grid or, with only week_view, the week row, never both.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for CalendarView (com.haibin.calendarview, not served by any registry). Shows one month
 * at a time as a six-week grid starting on Sunday, drawn by the MonthView class named in the
 * layout's month_view attribute (a plain grid without one). With only a week_view attribute it
 * shows the selected day's week instead. A tapped day becomes the selection and is reported;
 * scrollToPre/scrollToNext page by month (by week for a week row) and report a month change.
 * Days in the scheme map show their mark.
 */
public class CalendarView extends FrameLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /**
     * The selectable years are fixed at 1900 to 2099, while the library reads its range from
     * attributes such as min_year and max_year and also lets code change it.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    /** Told when a day is selected, by a tap (isClick) or otherwise. */
    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Told the year and month (1-12) now on show. */
    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private final BaseView pageView;
    private final boolean weekMode;
    /** First day on show: the 1st of the month, or the Sunday of the week in week mode. */
    private final java.util.Calendar showing = java.util.Calendar.getInstance();
    Calendar selected;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        selected = day(curYear, curMonth, curDay);

        String monthViewClass = attrs == null ? null : attrs.getAttributeValue(APP_NS, "month_view");
        String weekViewClass = attrs == null ? null : attrs.getAttributeValue(APP_NS, "week_view");
        weekMode = isEmpty(monthViewClass) && !isEmpty(weekViewClass);
        BaseView view = weekMode ? create(weekViewClass, context) : create(monthViewClass, context);
        pageView = view != null ? view : new PlainMonthView(context);
        pageView.host = this;
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        showing.clear();
        showing.set(curYear, curMonth - 1, curDay);
        moveToPageStart();
        buildPage();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static BaseView create(String className, Context context) {
        if (isEmpty(className)) {
            return null;
        }
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create calendar view " + className, e);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private void moveToPageStart() {
        if (weekMode) {
            showing.add(java.util.Calendar.DAY_OF_MONTH, 1 - showing.get(java.util.Calendar.DAY_OF_WEEK));
        } else {
            showing.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** The month on show; in week mode the month of the week's first day. */
    private int showingYear() {
        return showing.get(java.util.Calendar.YEAR);
    }

    private int showingMonth() {
        return showing.get(java.util.Calendar.MONTH) + 1;
    }

    private void buildPage() {
        java.util.Calendar cursor = (java.util.Calendar) showing.clone();
        int days;
        if (weekMode) {
            days = 7;
        } else {
            // Weeks always start on Sunday here; the library's week_start attribute, which can
            // pick Monday or Saturday, is not read.
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1 - cursor.get(java.util.Calendar.DAY_OF_WEEK));
            days = 42;
        }
        List<Calendar> items = new ArrayList<>(days);
        for (int i = 0; i < days; i++) {
            Calendar calendar = day(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                    cursor.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentDay(calendar.getYear() == curYear && calendar.getMonth() == curMonth
                    && calendar.getDay() == curDay);
            calendar.setCurrentMonth(weekMode || (calendar.getYear() == showingYear()
                    && calendar.getMonth() == showingMonth()));
            Calendar scheme = schemes.get(calendar.toString());
            if (scheme != null) {
                calendar.setScheme(scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
            }
            items.add(calendar);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        pageView.setItems(items);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    /** A day cell was tapped. */
    void onDayClicked(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        if (!weekMode && !calendar.isCurrentMonth()) {
            showing.clear();
            showing.set(calendar.getYear(), calendar.getMonth() - 1, 1);
            buildPage();
            notifyMonthChange();
        } else {
            pageView.invalidate();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }

    private void page(int direction) {
        int oldYear = showingYear();
        int oldMonth = showingMonth();
        if (weekMode) {
            showing.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            showing.add(java.util.Calendar.MONTH, direction);
        }
        if (showingYear() < MIN_YEAR || showingYear() > MAX_YEAR) {
            showing.add(weekMode ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.MONTH,
                    weekMode ? -7 * direction : -direction);
            return;
        }
        buildPage();
        if (oldYear != showingYear() || oldMonth != showingMonth()) {
            notifyMonthChange();
        }
    }

    private void notifyMonthChange() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(showingYear(), showingMonth());
        }
    }

    public void scrollToPre() {
        page(-1);
    }

    public void scrollToNext() {
        page(1);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** Marks for days, keyed by each Calendar's toString(); replaces the marks set before. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        buildPage();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /** The grid used when the layout names no month view: day numbers and a filled selection. */
    private static class PlainMonthView extends MonthView {

        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4,
                    mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            mSelectedPaint.setAlpha(128);
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.8f, mItemHeight / 16f, mSelectedPaint);
            mSelectedPaint.setAlpha(255);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine + y,
                    isSelected ? mSelectTextPaint
                            : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
