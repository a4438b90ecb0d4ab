/*
 * Paints the day cells of a month grid for the com.haibin.calendarview library. A selected day, or
 * a day with a scheme, gets a square centred in its cell, filled with the selected paint or the
 * day's scheme colour. When the scheme string equals CLOCK_ON, a check icon is stretched into the
 * lower-right part of that square. onDrawText then writes the day number or the label for today.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.prinero.single_coach_module.R;

/**
 * 自定义月视图
 */
public class CustomMonthView extends MonthView {
    private static final String TAG = "CustomMonthView";

    private Paint mSchemeBasicPaint = new Paint();
    private Paint mTextPaint = new Paint();
    /**
     * 已打卡
     */
    public static final String CLOCK_ON = "1";

    /**
     * 未打卡
     */
    public static final String NOT_CLOCK_ON = "2";

    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    private final Bitmap bitmap;

    public CustomMonthView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
        setLayerType(LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
        // Decoded once and reused for every checked cell in both draw methods.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.svg_ic_check);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Shorter cell side minus padding on both sides: a 100×80 px cell with 8 px padding gives
        // 64, so half is 32.
        int size = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int half = size / 2;
        int right = cx + half;
        int bottom = half + cy;
        canvas.drawRect(cx - half, cy - half, right, bottom, mSelectedPaint);
        if (TextUtils.equals(calendar.getScheme(), CLOCK_ON)) {
            // 打卡图标绘制在右下区域,左上留有余白
            int checkPadding = size * 1 / 10;
            Rect checkRect = new Rect(cx + checkPadding, cy + checkPadding, right, bottom);
            canvas.drawBitmap(bitmap, null, checkRect, mSchemeBasicPaint);
        }
        // Returning false means the base view does not also run onDrawScheme for the selected
        // cell.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The one scheme paint is shared by all cells, so its colour must be reset from each day's
        // scheme before drawing.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int size = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int half = size / 2;
        int right = cx + half;
        int bottom = half + cy;
        canvas.drawRect(cx - half, cy - half, right, bottom, mSchemeBasicPaint);
        if (TextUtils.equals(calendar.getScheme(), CLOCK_ON)) {
            // 打卡图标绘制在右下区域,左上留有余白
            int checkPadding = size * 1 / 10;
            Rect checkRect = new Rect(cx + checkPadding, cy + checkPadding, right, bottom);
            canvas.drawBitmap(bitmap, null, checkRect, mSchemeBasicPaint);
        }
    }


    private float getTextWidth(String str) {
        return mTextPaint.measureText(str);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);

        // Today shows a text label in place of its number and takes precedence over the selected
        // style.
        if (calendar.isCurrentDay()) {
            canvas.drawText("今天",
                    cx,
                    mTextBaseLine + y,
                    mCurDayTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    mSelectTextPaint);

        } else {
            // Only days of the shown month that are also within the allowed range get the
            // current-month paint; others fall back to the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Converts dp to px, rounding to nearest: 4 dp at density 2.75 is 11.0, plus 0.5 gives 11.5,
     * cast down to 11.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
