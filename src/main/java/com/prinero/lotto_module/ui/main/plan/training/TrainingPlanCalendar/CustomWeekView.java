/*
 * Draws the day cells of the single-row week strip with the same look as CustomMonthView: a square
 * behind selected and scheme days, a check image when the scheme equals CustomMonthView.CLOCK_ON,
 * and the day number or the word for today. The week callbacks pass only a left edge, so every
 * vertical position is measured from the top of the view, and a different image resource supplies
 * the check.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.prinero.lotto_module.R;

/**
 * 日历的周视图样式。
 */
public class CustomWeekView extends WeekView {


    private Paint mTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    private final Bitmap bitmap;
    public CustomWeekView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Style.FILL);
        mSchemeBasicPaint.setTextAlign(Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE,mSchemeBasicPaint);
        // Decoded once here and scaled into each cell's rect, so all days share one bitmap.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lt_check_yellow);
    }



    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x,  boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        // The strip has one row, so the cell's vertical centre is half the item height from the
        // view's top; the 0 stands where the month view adds the row's y.
        int cy = 0 + mItemHeight / 2;

        // A 150 by 120 cell with padding 11 gives a side of 98, so the square runs from cy - 49 to
        // cy + 49.
        int top = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        canvas.drawRect(cx - top / 2 , cy - top / 2, cx + top / 2, cy + top / 2, mSelectedPaint);

        if(TextUtils.equals(CustomMonthView.CLOCK_ON , calendar.getScheme())){
            int margin = top * 1 / 10;
            Rect rect = new Rect(cx + margin, cy + margin, cx + top / 2, cy + top / 2);
            canvas.drawBitmap(bitmap, null, rect, mSchemeBasicPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Set on every call because this one paint is shared by all cells and also by the bitmap
        // draws in onDrawSelected.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());

        int top = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;

        int cx = x + mItemWidth / 2;
        int cy = 0 + mItemHeight / 2;
        canvas.drawRect(cx - top  * 1 /2 , cy - top  * 1 /2, cx + top  * 1 /2, cy + top  * 1 /2, mSchemeBasicPaint);

        if(TextUtils.equals(CustomMonthView.CLOCK_ON , calendar.getScheme())){
            // Same placement as in the month view: margin is a tenth of the side, so the check
            // fills the square's lower-right quarter.
            int margin = top * 1 / 10;
            Rect rect = new Rect(cx + margin, cy + margin, cx + top / 2, cy + top / 2);
            canvas.drawBitmap(bitmap, null, rect, mSchemeBasicPaint);
        }
    }


    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x , boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);


        if (calendar.isCurrentDay()) {
            // The baseline is the fixed mTextBaseLine because the only row starts at the top of
            // the view.
            canvas.drawText("今天", cx, mTextBaseLine + 0, mCurDayTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0,
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


    private static int dipToPx(Context context, float dpi) {
        // Rounds to nearest for positive input: 3 dp at density 2.75 is 8.25, plus 0.5 is 8.75,
        // cast to 8.
        return (int) (dpi * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
