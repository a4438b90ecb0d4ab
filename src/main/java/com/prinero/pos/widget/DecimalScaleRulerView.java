package com.prinero.pos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 刻度尺：a horizontal ruler from minValue to maxValue with a tick every spanValue and a labelled
 * long tick every ten ticks. The value under the centre line is the selected one; dragging moves
 * the ruler and reports each new value, on release it settles on the nearest tick. Values are
 * reported as text with as many decimals as spanValue has (1 -> "170", 0.1 -> "70.5").
 */
public class DecimalScaleRulerView extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float spanValue = 1f;
    private float value = 0f;
    private OnValueChangeListener valueChangeListener;

    /** Pixels between two ticks. */
    private final float tickSpace;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float lastX;
    private String lastReported;

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpace = dp(8);
        tickPaint.setColor(0xFFA8A8A8);
        tickPaint.setStrokeWidth(dp(1));
        textPaint.setColor(0xFFA8A8A8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        indicatorPaint.setColor(0xFF21B8C5);
        indicatorPaint.setStrokeWidth(dp(3));
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Sets the range and the tick step and shows defaultValue, without telling the listener.
     */
    public void initViewParam(float defaultValue, float minValue, float maxValue, float spanValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.spanValue = spanValue;
        this.value = snap(defaultValue);
        invalidate();
    }

    /** Shows value (kept in range, on a tick) and reports it to the listener. */
    public void setDefaultValue(float defaultValue) {
        value = snap(defaultValue);
        invalidate();
        report();
    }

    public float getDefaultValue() {
        return value;
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /** Nearest tick within the range. */
    private float snap(float v) {
        float steps = Math.round((clamp(v) - minValue) / spanValue);
        return clamp(minValue + steps * spanValue);
    }

    /** The value as text with the step's number of decimals. */
    private String format(float v) {
        int scale = Math.max(0, new BigDecimal(Float.toString(spanValue)).stripTrailingZeros().scale());
        return new BigDecimal(Float.toString(v)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    private void report() {
        String text = format(value);
        lastReported = text;
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) dp(64);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - dp(4);
        int count = Math.round((maxValue - minValue) / spanValue);
        int current = Math.round((value - minValue) / spanValue);
        // 只画屏幕内可见的刻度
        int half = (int) (centerX / tickSpace) + 1;
        for (int i = Math.max(0, current - half); i <= Math.min(count, current + half); i++) {
            float x = centerX + (i - (value - minValue) / spanValue) * tickSpace;
            boolean longTick = i % 10 == 0;
            float top = bottom - (longTick ? dp(24) : dp(12));
            canvas.drawLine(x, bottom, x, top, tickPaint);
            if (longTick) {
                canvas.drawText(format(minValue + i * spanValue), x, top - dp(6), textPaint);
            }
        }
        canvas.drawLine(centerX, bottom, centerX, bottom - dp(36), indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // 向左拖动数值变大
                float dx = event.getX() - lastX;
                lastX = event.getX();
                value = clamp(value - dx / tickSpace * spanValue);
                invalidate();
                if (!format(snap(value)).equals(lastReported)) {
                    lastReported = format(snap(value));
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChange(lastReported);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                value = snap(value);
                invalidate();
                report();
                return true;
            default:
                return true;
        }
    }

    /** Told the selected value as text whenever it changes. */
    public interface OnValueChangeListener {
        void onValueChange(String value);
    }
}
