/*
 * Draws each day cell of a single-row week strip: a filled circle behind the selected day, a small
 * dot under days whose scheme text is non-empty, and the day number or the word for today in a
 * state-dependent paint. The base week view passes only the cell's left x, because the row starts
 * at the top of the view, so every vertical position is measured from 0. Sizes and paints come
 * from the base class; the constructor converts dp values to pixels and prepares the extra paints.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.prinero.lotto_module.R;

/*
 *<p>类说明:周视图</p>
 */
public class WorkCustomWeekView extends WeekView {
    private Paint mSchemeBgSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mTextPaint = new Paint();

    public WorkCustomWeekView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8f));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);

        mSchemeBgSelectPaint.setColor(ContextCompat.getColor(context, R.color.white));

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        // This inset on each side keeps the selection circle smaller than the cell.
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }




    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The circle fits the shorter cell side minus padding twice; with 120x90 px cells and 8 px
        // padding, w = 74 and the radius is 37.
        int w = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        w -= 2 * mPadding;
        int cx = x + mItemWidth / 2;
        // The centre is half the cell height from the top of the row, since there is no per-cell y
        // offset.
        int cy = mItemHeight / 2;

        canvas.drawCircle(cx, cy, w / 2, mSelectedPaint);
        // The scheme dot is repainted in the white resource colour over the selected circle so it
        // stays visible.
        if (!TextUtils.isEmpty(calendar.getScheme())) {
            // The dot sits at 75% of the cell height; its radius is w / 20 in integer division, so
            // w = 74 gives 3 px.
            canvas.drawCircle(cx, mItemHeight*0.75f, w / 20, mSchemeBgSelectPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int w = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        w -= 2 * mPadding;
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Unselected scheme days draw the dot in the selected paint at the same place and size as
        // the selected case.
        canvas.drawCircle(cx, mItemHeight*0.75f, w / 20, mSelectedPaint);
    }

    private float caculatorTextSize(int textLength){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textLength, getContext().getResources().getDisplayMetrics());
    }

    private float getTextWidth(String str){
        return mTextPaint.measureText(str);
    }
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // The current day takes priority over every other state, including selection, and shows
        // the word for today.
        if(calendar.isCurrentDay()){
            canvas.drawText("今天", cx, mTextBaseLine + 0, mCurDayTextPaint);
        }else
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0, mSelectTextPaint);
        } else if (!calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0, mOtherMonthTextPaint);
        } else if (!isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0, mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + 0, mCurMonthTextPaint);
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
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 4 dp at density 3 gives
        // exactly 12.
        return (int) (dpValue * scale + 0.5f);
    }
}
