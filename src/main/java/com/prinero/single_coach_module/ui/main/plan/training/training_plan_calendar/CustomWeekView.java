/*
 * Paints the day cells of a single-week row for the same calendar library, with the same squares
 * and check-icon rule as CustomMonthView but its own icon resource. Since a week view has only one
 * row, each draw callback gets just an x offset, and the vertical centre is always half the item
 * height. The CLOCK_ON value is taken from CustomMonthView, so both views mark checked days by the
 * same scheme string.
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
import com.haibin.calendarview.WeekView;
import com.prinero.single_coach_module.R;

/**
 * 自定义周视图
 */
public class CustomWeekView extends WeekView {
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mTextPaint = new Paint();

    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    private final Bitmap bitmap;

    public CustomWeekView(Context context) {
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
        // Uses a different icon resource from the month view, decoded once and shared by both draw
        // methods.
        bitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.check_yellow);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int size = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        int cx = x + mItemWidth / 2;
        // There is no y parameter: the row starts at 0, so a 60 px high item centres at 30.
        int cy = mItemHeight / 2 + 0;
        int half = size / 2;
        int right = cx + half;
        int bottom = half + cy;
        canvas.drawRect(cx - half, cy - half, right, bottom, mSelectedPaint);
        // TextUtils.equals is null-safe, so a day without a scheme string skips the icon.
        if (TextUtils.equals(calendar.getScheme(), CustomMonthView.CLOCK_ON)) {
            // 打卡图标绘制在右下区域,左上留有余白
            int checkPadding = size * 1 / 10;
            Rect checkRect = new Rect(cx + checkPadding, cy + checkPadding, right, bottom);
            canvas.drawBitmap(bitmap, null, checkRect, mSchemeBasicPaint);
        }
        // As in the month view, false keeps the base view from also calling onDrawScheme for the
        // selected day.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The colour comes from each day's scheme because this paint is shared by every cell.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int size = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 + 0;
        int half = size / 2;
        int right = cx + half;
        int bottom = half + cy;
        canvas.drawRect(cx - half, cy - half, right, bottom, mSchemeBasicPaint);
        if (TextUtils.equals(calendar.getScheme(), CustomMonthView.CLOCK_ON)) {
            // 打卡图标绘制在右下区域,左上留有余白
            int checkPadding = size * 1 / 10;
            Rect checkRect = new Rect(cx + checkPadding, cy + checkPadding, right, bottom);
            canvas.drawBitmap(bitmap, null, checkRect, mSchemeBasicPaint);
        }
    }


    /**
     * Width in pixels of str at the 8 dp bold white text paint.
     */
    private float getTextWidth(String str) {
        return mTextPaint.measureText(str);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);

        // Today's label wins over selection; the baseline has no row offset because there is only
        // one row.
        if (calendar.isCurrentDay()) {
            canvas.drawText("今天",
                    cx,
                    mTextBaseLine + 0,
                    mCurDayTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + 0,
                    mSelectTextPaint);

        } else {
            // Days outside the shown month or the allowed range use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + 0,
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Same dp-to-px rounding as the month view: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
