/*
 * Custom month grid for the haibin CalendarView library. The base MonthView calls onDrawSelected,
 * onDrawScheme and onDrawText for each day cell, passing the cell's top-left corner as x and y. A
 * selected or scheme-marked day gets a padded square centred in its cell, filled with the
 * selection paint or the day's own scheme colour, plus a small scheme label. The day number is
 * drawn on top, and today shows a fixed label instead. Cell size and the day text paints come from
 * the base class, while the constructor sets up the label's theme colours.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.lotto_module.R;

public class PrepareCustomMonthView extends MonthView {

    private static final String TAG = "PrepareCustomMonthView";

    private Paint mTextPaint = new Paint();
    private Paint mSchemeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeTxtBaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeBasicPaint = new Paint();

    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;

    public PrepareCustomMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        // Inset applied to each side of the day square; at density 2 it is 8 px.
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        mSchemeBgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandDarkColor));
        mSchemeTxtBaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        mSchemeTxtBaint.setTextSize(caculatorTextSize(10));
        mSchemeTxtBaint.setFakeBoldText(true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
            boolean hasScheme) {
        //方形
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // The square takes the shorter cell side minus padding on both sides. Example: a 100 by 80
        // cell with 8 px padding gives size 64, so left = x + 18, right = x + 82, top = y + 8,
        // bottom = y + 72.
        int size = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        size -= mPadding * 2;       //内缩 相对于mItemWidth

        /**
         * 通过位置和尺寸计算坐标信息
         */
        left = x + mItemWidth / 2 - size / 2;
        top = y + mItemHeight / 2 - size / 2;
        right = x + mItemWidth / 2 + size / 2;
        bottom = y + mItemHeight / 2 + size / 2;

        canvas.drawRect(left, top, right, bottom, mSelectedPaint);

        String scheme = calendar.getScheme();
        if (!TextUtils.isEmpty(scheme)) {

            // r is a tenth of the square with integer division, so size 64 gives r = 6, and the
            // label anchor lies 26 px right of and below the square's top-left corner.
            int r = 1 * size / 10;
            int schemeLeft = left + size / 2 - r;
            int schemeTop = top + size / 2 - r;
            int schemeRight = left;
            int schemeBottom = top;

            canvas.drawRect(schemeLeft, schemeTop, schemeRight, schemeBottom, mSchemeBgPaint);

            Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
            int baselineY = (int) (fontMetrics.bottom - fontMetrics.top);

            // Label x is the square's left edge plus half the absolute gap between the text width
            // and that 26 px offset; a 20 px wide label starts at left + 3.
            float left1 = left + Math.abs(mSchemeTxtBaint.measureText(scheme) - Math.abs(schemeLeft - left)) / 2;

            // The baseline rises from schemeTop by the absolute gap between the font's line height
            // and the vertical offset, then by 4 px more.
            canvas.drawText(scheme,
                    left1, schemeTop - Math.abs(baselineY - Math.abs(schemeTop - top)) - 4,
                    mSchemeTxtBaint);
        }

        // Returning false tells the base view not to follow up with onDrawScheme for this selected
        // day, so the selection square and label drawn here stay on screen.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The square's fill comes from the day's scheme colour, so each marked day can show its
        // own colour.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int size = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        size -= mPadding * 2;       //内缩 相对于mItemWidth

        /**
         * 通过位置和尺寸计算坐标信息
         */
        left = x + mItemWidth / 2 - size / 2;
        top = y + mItemHeight / 2 - size / 2;
        right = x + mItemWidth / 2 + size / 2;
        bottom = y + mItemHeight / 2 + size / 2;

        canvas.drawRect(left, top, right, bottom, mSchemeBasicPaint);

        String scheme = calendar.getScheme();

        int r = 1 * size / 10;
        int schemeLeft = left + size / 2 - r;
        int schemeTop = top + size / 2 - r;
        int schemeRight = left;
        int schemeBottom = top;

        canvas.drawRect(schemeLeft, schemeTop, schemeRight, schemeBottom, mSchemeBgPaint);

        Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
        int baselineY = (int) (fontMetrics.bottom - fontMetrics.top);

        float left1 = left + Math.abs(mSchemeTxtBaint.measureText(scheme) - Math.abs(schemeLeft - left)) / 2;

        canvas.drawText(scheme,
                left1, schemeTop - Math.abs(baselineY - Math.abs(schemeTop - top)) - 4,
                mSchemeTxtBaint);
    }

    private float getTextWidth(String name) {
        return mTextPaint.measureText(name);
    }

    /**
     * Converts sp to pixels with the display metrics, so the label follows the user's font scale;
     * 10 sp at density 2 and font scale 1 is 20 px.
     */
    private float caculatorTextSize(int textsize) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
            boolean isSelected) {
        // The checks run in order: today shows the fixed label even when selected, and a
        // current-month day outside the allowed range falls through to the other-month paint.
        final int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);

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
        } else if (calendar.isCurrentMonth() && isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    mCurMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    mOtherMonthTextPaint);
        }

    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal   dp
     * @return px
     */
    private static int dipToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
