/*
 * Draws each day cell of the haibin CalendarView month grid: a filled square behind selected days
 * and days with a scheme, a check image in the square's lower-right quarter when the scheme text
 * equals CLOCK_ON, and the day number or the word for today. The library calls onDrawSelected,
 * onDrawScheme and onDrawText with each cell's top-left corner, while the paints, padding and
 * check bitmap are prepared once in the constructor and shared by every cell.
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
import com.haibin.calendarview.MonthView;
import com.prinero.lotto_module.R;

/**
 * 日历的月视图样式。
 */
public class CustomMonthView extends MonthView {

    private static final String TAG = "CustomMonthView";

    private Paint mTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    /**
     * Compared against calendar.getScheme() in both square-drawing methods here and in
     * CustomWeekView; only this value adds the check image.
     */
    public static final String CLOCK_ON = "1";
    public static final String NOT_CLOCK_ON = "2";

    private final Bitmap bitmap;
    public CustomMonthView(Context context) {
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
        // 使用软件绘制图层
        setLayerType(View.LAYER_TYPE_SOFTWARE,mSchemeBasicPaint);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.svg_ic_check);
    }
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Side of the square, taken from the shorter cell edge minus padding on both sides; a 150
        // by 120 cell with padding 11 gives 120 - 22 = 98, so the square spans cx - 49 to cx + 49.
        int top = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;
        //矩形
        canvas.drawRect(cx - top / 2 , cy - top / 2, cx + top / 2, cy + top / 2, mSelectedPaint);

        if(TextUtils.equals(CLOCK_ON , calendar.getScheme())){
            // With a side of 98, margin is 9 after integer division, so the check fills (cx + 9,
            // cy + 9) to (cx + 49, cy + 49), the lower-right quarter of the square.
            int margin = top * 1 / 10;
            Rect rect = new Rect(cx + margin, cy + margin, cx + top / 2, cy + top / 2);
            // mSchemeBasicPaint still holds the colour last set by onDrawScheme, and drawBitmap
            // applies that paint's alpha to the image.
            canvas.drawBitmap(bitmap, null, rect, mSchemeBasicPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //标记颜色取自日历的scheme颜色
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int top = (mItemWidth > mItemHeight ? mItemHeight : mItemWidth) - mPadding * 2;

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        //矩形
        canvas.drawRect(cx - top  * 1 /2 , cy - top  * 1 /2, cx + top  * 1 /2, cy + top  * 1 /2, mSchemeBasicPaint);

        if(TextUtils.equals(CLOCK_ON , calendar.getScheme())){
            int margin = top * 1 / 10;
            Rect rect = new Rect(cx + margin, cy + margin, cx + top / 2, cy + top / 2);
            canvas.drawBitmap(bitmap, null, rect, mSchemeBasicPaint);
        }
    }


    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // Today shows the fixed word 今天 instead of its number and takes precedence over selection.
        if (calendar.isCurrentDay()) {
            canvas.drawText("今天", cx, mTextBaseLine + y, mCurDayTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


    private static int dipToPx(Context context, float dpi) {
        // Adding 0.5 before the cast rounds to nearest for positive input: 4 dp at density 2.625
        // is 10.5, plus 0.5 is 11.0, giving 11.
        return (int) (dpi * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
