/*
 * Draws day cells for a month grid of the haibin CalendarView library by overriding its hooks for
 * selected cells, scheme (marked) cells and day text. Selected and scheme cells become filled
 * squares centred in the cell. A brand-coloured block carrying the scheme string is drawn toward
 * the square's upper-left corner. Day text shows "今天" for the current date and otherwise the day
 * number, with the paint chosen by selection, current month and range. Paints are configured once
 * in the constructor, and the draw hooks read the base class's mItemWidth, mItemHeight and text
 * paints.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;

/**
 * 备课专用 选择日历
 */
public class PrepareCustomMonthView extends MonthView {
    private static final String TAG = "PrepareCustomMonthView";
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


    public PrepareCustomMonthView(Context context) {
        super(context);
        // mTextPaint is only read by getTextWidth for measuring.
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);

        mRadio = dipToPx(getContext(), 3);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();

        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        mSchemeBgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandColor));
        mSchemeTxtBaint.setColor(CommonUtil.getColorByTheme(context, R.attr.textColor0));
        // The scheme label is 10sp, converted to pixels by caculatorTextSize so it follows the
        // user's font scale.
        mSchemeTxtBaint.setTextSize(caculatorTextSize(10));
        mSchemeTxtBaint.setFakeBoldText(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Square geometry, worked through: with a 100x80 cell and mPadding of 8px, itemWidth = 80,
        // size = 64 and radius = 32. The square then spans cx-32..cx+32 and cy-32..cy+32, where cx
        // = x+50 and cy = y+40.
        int itemWidth = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        int size = itemWidth - mPadding * 2;

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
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
            // offset is one tenth of the side, 6px for size 64, so the label block's corners are
            // (cx-6, cy-6) and the square's top-left (left, top).
            int l = cx - offset;
            int t = cy - offset;
            int r = (int) left;
            int b = (int) top;
            canvas.drawRect(l, t, left, top, mSchemeBgPaint);

            Paint.FontMetrics fontMetrics = mSchemeTxtBaint.getFontMetrics();
            int itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            // eWidth is the block width, 26px in the example; x1 shifts the left-aligned text from
            // left by half the gap between text width and block width, centring it when the text
            // is narrower.
            float eWidth = Math.abs(l - r);
            float lWidth = mSchemeTxtBaint.measureText(text);
            float cWidth = Math.abs(lWidth - eWidth);
            float js = cWidth / 2;
            float x1 = left + js;
            // off1 is the block height, also 26px; with a font height of 30px, off2 = 4 and the
            // baseline y1 = t - 4 - 4 = cy - 14.
            float off1 = Math.abs(b - t);
            float off2 = Math.abs(itemHeight - off1);

            int y1 = t - (int) off2 - 4;
            canvas.drawText(text, x1, y1, mSchemeTxtBaint);
        }
        // When its scheme text is non-empty, the scheme label for a selected cell is drawn here
        // together with the selection square.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The fill colour comes from the day's own scheme colour, so different marked days can be
        // painted differently.
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        int itemWidth = mItemWidth > mItemHeight ? mItemHeight : mItemWidth;
        int size = itemWidth - mPadding * 2;

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int radius = size / 2;

        float left = cx - radius;
        float top = cy - radius;
        float right = cx + radius;
        float bottom = cy + radius;

        canvas.drawRect(left, top, right, bottom, mSchemeBasicPaint);

        String text = calendar.getScheme();

        // Same label-block and text placement arithmetic as in onDrawSelected.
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
     * Converts sp to pixels using the display metrics; for example, 10sp at a scaled density of 3
     * gives 30px.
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
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        boolean isInRange = isInRange(calendar);
        // The current-day check comes first, so today shows "今天" in mCurDayTextPaint even when it
        // is selected.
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
            // Days outside the current month, or for which isInRange is false, fall back to
            // mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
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
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3dp at density 2.75 gives 8.25 + 0.5 =
        // 8.75, returned as 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
