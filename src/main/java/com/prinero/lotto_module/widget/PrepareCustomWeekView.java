/*
 * Week-row version of the custom month view for the same calendar library. The base WeekView calls
 * onDrawSelected, onDrawScheme and onDrawText with only a horizontal offset x, because a week is a
 * single row whose top is 0. Each selected or scheme-marked day gets a padded square centred in
 * its cell plus a small scheme label, and the day number, or a fixed label for today, is drawn on
 * top. Theme colours are read once in the constructor; the scheme background here uses the brand
 * colour rather than the darker variant.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.lotto_module.R;

public class PrepareCustomWeekView extends WeekView {

    private Paint mTextPaint = new Paint();
    private Paint mSchemeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeTxtBaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeBasicPaint = new Paint();
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;

    public PrepareCustomWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeBgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandColor));
        mSchemeTxtBaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        mSchemeTxtBaint.setTextSize(caculatorTextSize(10));
        mSchemeTxtBaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mRadio = dipToPx(getContext(), 3);
        // Inset applied to each side of the day square; at density 2 it is 8 px.
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);


        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
        // Decoded once per view instance; because the field is final, it has to be assigned here
        // even though it is declared below the constructor.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lt_check_yellow);
    }

    private final Bitmap bitmap;

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        //方形
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Same square as the month view, but the vertical bounds use 0 in place of a y offset.
        // Example: a 90 by 60 cell with 8 px padding gives size 44, left = x + 23, right = x + 67,
        // top = 8, bottom = 52.
        int size = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        size -= mPadding * 2;       //内缩 相对于mItemWidth

        /**
         * 通过位置和尺寸计算坐标信息
         */
        left = x + mItemWidth / 2 - size / 2;
        top = 0 + mItemHeight / 2 - size / 2;
        right = x + mItemWidth / 2 + size / 2;
        bottom = 0 + mItemHeight / 2 + size / 2;

        canvas.drawRect(left, top, right, bottom, mSelectedPaint);

        String scheme = calendar.getScheme();
        if (!TextUtils.isEmpty(scheme)) {

            // With size 44, integer division gives r = 4, so the label anchor is 18 px right of
            // and below the square's corner.
            int r = 1 * size / 10;
            int schemeLeft = left + size / 2 - r;
            int schemeTop = top + size / 2 - r;
            int schemeRight = left;
            int schemeBottom = top;

            canvas.drawRect(schemeLeft, schemeTop, schemeRight, schemeBottom, mSchemeBgPaint);

            Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
            int baselineY = (int) (fontMetrics.bottom - fontMetrics.top);

            // Label x adds half the absolute gap between text width and that 18 px offset, so a 30
            // px wide label starts at left + 6. The baseline sits a further 4 px above schemeTop.
            float left1 = left + Math.abs(mSchemeTxtBaint.measureText(scheme) - Math.abs(schemeLeft - left)) / 2;

            canvas.drawText(scheme,
                    left1, schemeTop - Math.abs(baselineY - Math.abs(schemeTop - top)) - 4,
                    mSchemeTxtBaint);
        }
        // False makes the base view skip onDrawScheme for this selected day, keeping the selection
        // square and label drawn here.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The square's fill is the day's own scheme colour.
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
        top = 0 + mItemHeight / 2 - size / 2;
        right = x + mItemWidth / 2 + size / 2;
        bottom = 0 + mItemHeight / 2 + size / 2;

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

    /**
     * sp to pixel conversion, so the 10 sp label scales with the user's font size setting.
     */
    private float caculatorTextSize(int textsize) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize,
                getContext().getResources().getDisplayMetrics());
    }

    private float getTextWidth(String name) {
        return mTextPaint.measureText(name);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine gets no y offset because the row starts at 0. Order of checks: today's
        // label first, then selected, then in-range current-month days, and everything else uses
        // the other-month paint.
        int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);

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
        } else if (calendar.isCurrentMonth() && isInRange) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + 0,
                    mCurMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + 0,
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
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
