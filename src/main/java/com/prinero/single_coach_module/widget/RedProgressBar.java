/*
 * Custom view that paints a 6dp-tall pill-shaped track centred vertically, then overlays a
 * progress bar in a second colour whose length follows progressValue. setProgressValue clamps the
 * value to 0..1 and requests a redraw. onDraw builds each bar from a left semicircle, a rectangle
 * and a right semicircle.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 两端为半圆的红色进度条
 */
public class RedProgressBar extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;

    private double progressValue = 0;

    public RedProgressBar(Context context) {
        this(context, null);
    }

    public RedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化背景绘制的画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xfffef2e8);
        backgroundPaint.setStyle(Paint.Style.FILL);//填充模式

        //初始化进度条绘制的画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xfff75944);
        progressPaint.setStyle(Paint.Style.FILL);//填充模式

        // Routes the initial 0 through the clamp and invalidate, the same path later updates take.
        setProgressValue(progressValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int h = canvas.getHeight() / 2;
        float mHeight = dp2px(6);
        //左半圆的绘制
        float left = 0;
        float top = h - mHeight / 2;
        float right = mHeight;
        float bottom = h + mHeight / 2;
        // An arc starting at 90° and sweeping 180° traces the left half of an mHeight-wide circle,
        // giving the rounded left end; the rectangle then joins the centres of the two end caps.
        canvas.drawArc(left, top, right, bottom, 90, 180, true, backgroundPaint);
        //矩形的绘制
        canvas.drawRect(mHeight / 2, top, width - mHeight / 2, bottom, backgroundPaint);
        //右半圆的绘制
        left = width - mHeight;
        canvas.drawArc(left, top, left + mHeight, bottom, -90, 180, true, backgroundPaint);


        // At 0 only the track shows. Between 0 and 1 the right edge is mHeight/2 + (width -
        // mHeight) * progress; width 200, mHeight 18 and progress 0.5 give 100. The right cap is
        // added only at exactly 1.
        if (progressValue != 0) {
            if (progressValue > 0 && progressValue < 1) {
                //左半圆的绘制
                left = 0;
                canvas.drawArc(left, top, left + mHeight, bottom, 90, 180, true, progressPaint);
                //画矩形
                canvas.drawRect(mHeight / 2, top, (float) (mHeight / 2 + (width - mHeight) * progressValue), bottom, progressPaint);
            } else if (progressValue == 1) {
                //左半圆的绘制
                left = 0;
                canvas.drawArc(left, top, left + mHeight, bottom, 90, 180, true, progressPaint);
                //画矩形
                canvas.drawRect(mHeight / 2, top, width - mHeight / 2, bottom, progressPaint);

                //右半圆的绘制
                left = width - mHeight;
                canvas.drawArc(left, top, left + mHeight, bottom, -90, 180, true, progressPaint);
            }
        }
    }

    public void setProgressValue(double doublePro) {
        // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        if (doublePro > 1) {
            doublePro = 1;
        }
        if (doublePro < 0) {
            doublePro = 0;
        }

        this.progressValue = doublePro;
        invalidate();
    }

    /**
     * dp转成像素
     */
    public float dp2px(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

}
