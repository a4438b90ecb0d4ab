/*
 * Draws day cells for a single-row week strip of the haibin CalendarView library with the same
 * look as the month view. Selected and scheme days become centred filled squares, a brand-coloured
 * block carrying the scheme string sits toward each square's upper-left corner, and today is
 * labelled "今天". Because the week hooks take no y argument, every vertical position is measured
 * from 0. Paints are prepared once in the constructor, and the hooks rely on the base class's item
 * size and text paints.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.content.res.Resources;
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
import com.prinero.single_coach_module.R;

/**
 * 每周的显示
 */
public class PrepareCustomWeekView extends WeekView {

    private final Bitmap bitmap;
    private Paint mTextPaint = new Paint();
    private Paint mSchemeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeTxtBaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeBasicPaint = new Paint();


    //圆点半径
    private float mRadio;
    //偏移量
    private int mPadding;
    //基准线
    private float mSchemeBaseLine;

    public PrepareCustomWeekView(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8));
        // mTextPaint is given the theme text colour but is only read for measuring in
        // getTextWidth.
        mTextPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        // Both scheme-label paints take their colours from theme attributes through CommonUtil, so
        // they follow the active theme.
        mSchemeBgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandColor));
        mSchemeTxtBaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        mSchemeTxtBaint.setTextSize(caculatorTextSize(10));
        mSchemeTxtBaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);

        mRadio = dipToPx(getContext(), 3);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.check_yellow);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The square side is min(cell width, cell height) - 2*mPadding; with cells 120 wide and 90
        // tall and mPadding of 12px, size = 66 and radius = 33.
        int itemWidth = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        int size = itemWidth - mPadding * 2;

        int cx = x + mItemWidth / 2;
        // The vertical centre is half the cell height because the strip has a single row; 45 in
        // the example.
        int cy = 0 + mItemHeight / 2;
        int radius = size / 2;

        float left = cx - radius;
        float top = cy - radius;
        float right = cx + radius;
        float bottom = cy + radius;

        canvas.drawRect(left, top, right, bottom, mSelectedPaint);

        String text = calendar.getScheme();
        if (!TextUtils.isEmpty(text)) {
            //在方块左上角绘制标记背景和文字
            int offset = size * 1 / 10;
            // 66/10 is 6 by integer division, so the block spans from (cx-6, 39) to (left, top) =
            // (cx-33, 12).
            int l = cx - offset;
            int t = cy - offset;
            int r = (int) left;
            int b = (int) top;
            canvas.drawRect(l, t, left, top, mSchemeBgPaint);

            Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
            int itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);

            // Horizontal placement: eWidth = 27, and a 21px-wide string gives cWidth = 6 and x1 =
            // left + 3, centring it over the block.
            float eWidth = Math.abs(l - r);
            float lWidth = mSchemeTxtBaint.measureText(text);
            float cWidth = Math.abs(lWidth - eWidth);
            float js = cWidth / 2;
            float x1 = left + js;
            // Vertical placement: off1 = 27, and a 24px font height gives off2 = 3, so y1 = 39 - 3
            // - 4 = 32.
            float off1 = Math.abs(b - t);
            float off2 = Math.abs(itemHeight - off1);

            int y1 = t - (int) off2 - 4;
            canvas.drawText(text, x1, y1, mSchemeTxtBaint);

        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The colour is set on each call from the day's scheme colour before the square is filled.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int itemWidth = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        int size = itemWidth - mPadding * 2;

        int cx = x + mItemWidth / 2;
        int cy = 0 + mItemHeight / 2;
        int radius = size / 2;

        float left = cx - radius;
        float top = cy - radius;
        float right = cx + radius;
        float bottom = cy + radius;

        canvas.drawRect(left, top, right, bottom, mSchemeBasicPaint);

        // The label is drawn here with the same arithmetic as in onDrawSelected.
        String text = calendar.getScheme();

        int offset = size * 1 / 10;
        int l = cx - offset;
        int t = cy - offset;
        int r = (int) left;
        int b = (int) top;

        canvas.drawRect(l, t, left, top, mSchemeBgPaint);

        Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
        int itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        float eWidth = Math.abs(l - r);
        float lWidth = mSchemeTxtBaint.measureText(text);
        float cWidth = Math.abs(lWidth - eWidth);
        float js = cWidth / 2;
        float x1 = left + js;
        float off1 = Math.abs(b - t);
        float off2 = Math.abs(itemHeight - off1);

        int y1 = t - (int) off2 - 4;

        canvas.drawText(text, x1, y1, mSchemeTxtBaint);

    }


    /**
     * Converts sp to pixels so the 10sp label scales with the user's font-size setting.
     */
    private float caculatorTextSize(int fontSize) {
        Resources r = getContext().getResources();
        float pxs = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, r.getDisplayMetrics());
        return pxs;
    }

    /**
     * @param text
     * @return
     */
    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);
        // Today is checked before selection, so a selected today still reads "今天" in
        // mCurDayTextPaint.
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
            // Current-month days inside isInRange use mCurMonthTextPaint; all others use
            // mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + 0,
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }

    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds dp times density to the nearest pixel; for example, 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, returned as 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
