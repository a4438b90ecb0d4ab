/*
 * Draws each day cell of a month calendar page: a filled circle behind the selected day, a small
 * dot low in the cell for days whose scheme text is non-empty, and the day number, or the word for
 * today, in a paint picked from the day's state. The base month view supplies cell sizes, shared
 * paints and the text baseline. It calls these draw hooks for each cell with the cell's top-left x
 * and y. The constructor only turns dp sizes into pixels for the screen density and sets up the
 * extra paints.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.prinero.lotto_module.R;

/**
 * 通用日历
 */
public class WorkCustomMonthView extends MonthView {
    private static final String TAG = "PrepareCustomMonthView";

    private Paint mSchemeBgSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mTextPaint = new Paint();

    /**
     * 不需要设置通用的DayTextPaint
     *
     * @param context context
     */
    public WorkCustomMonthView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8f));
        mTextPaint.setAntiAlias(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        // Padding is taken off every side of the selection circle, so neighbouring circles never
        // touch.
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        mSchemeBgSelectPaint.setColor(ContextCompat.getColor(context, R.color.white));
        // Draws this view in software, with the given paint applied to its layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The diameter is the shorter cell side less padding on both sides; for example, a 100x80
        // px cell with 8 px padding gives w = 64, a circle of radius 32 centred in the cell.
        int w = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        w -= 2 * mPadding;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        canvas.drawCircle(cx, cy, w / 2, mSelectedPaint);
        // A selected day that has a scheme keeps its dot, drawn in the white resource colour so it
        // shows on top of the selection circle.
        if (!TextUtils.isEmpty(calendar.getScheme())) {
            // The dot sits three quarters of the way down the cell; the radius w / 20 uses integer
            // division, so w = 64 gives a 3 px dot.
            canvas.drawCircle(cx, y+mItemHeight*0.75f, w / 20, mSchemeBgSelectPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int w = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        w -= 2 * mPadding;
        int cx = x + mItemWidth / 2;
        // Unselected days with a scheme get the same dot, but in the selected paint.
        canvas.drawCircle(cx, y+mItemHeight*0.75f, w / 20, mSelectedPaint);
    }


    private float getTextWidth(String str){
        return mTextPaint.measureText(str);
    }

    private float caculatorTextSize(int textLength){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textLength, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // Today always shows the word for today in the current-day paint, even when it is
        // selected; otherwise selection wins over other-month, which wins over out-of-range.
        if(calendar.isCurrentDay()){
            canvas.drawText("今天", cx, mTextBaseLine+y, mCurDayTextPaint);
        }else
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
        } else if (!calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mOtherMonthTextPaint);
        } else if (!isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mCurMonthTextPaint);
        }
    }


    /**
     * dp px 值转化
     *
     * @param context
     * @param dpValue
     * @return
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
        // truncates to 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
