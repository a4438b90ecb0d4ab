/*
 * Wraps a framework android.widget.NumberPicker in a FrameLayout so callers work with this class's
 * own listener and formatter interfaces. Each setter forwards to the inner wheel. The listener
 * setters wrap the caller's object in a framework adapter that passes this wrapper, not the inner
 * wheel, as the picker argument. A null listener or formatter clears the framework one. The only
 * state kept here is scrollerEnabled, which the touch overrides read to decide whether a gesture
 * reaches the wheel.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * 数字滚轮：包装系统 NumberPicker，回调里传回本控件。
 * Values, displayed labels, wrapping and formatting go straight to the framework wheel. Turning
 * the scroller off makes the wheel ignore drags.
 */
public class NumberPicker extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        /**
         * These constants take the framework values, so a state passed to onScrollStateChange can
         * be compared with them directly.
         */
        int SCROLL_STATE_IDLE = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
        int SCROLL_STATE_TOUCH_SCROLL = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        int SCROLL_STATE_FLING = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_FLING;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    public interface Formatter {
        String format(int value);
    }

    /**
     * A single shared instance. Locale.CHINA keeps the digits ASCII whatever the device locale is;
     * 9 gives "09" and 123 stays "123".
     */
    private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.CHINA, "%02d", value);
        }
    };

    /**
     * 两位数格式，如 9 显示为 09
     */
    public static Formatter getTwoDigitFormatter() {
        return TWO_DIGIT_FORMATTER;
    }

    private final android.widget.NumberPicker picker;
    private boolean scrollerEnabled = true;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picker = new android.widget.NumberPicker(context);
        // Blocking descendant focus stops the wheel's inner text field from taking focus, so
        // tapping the value does not open the soft keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The wheel fills this layout's width, and its height wraps the wheel.
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getValue() {
        return picker.getValue();
    }

    public void setValue(int value) {
        // The framework moves an out-of-range value to the nearest bound, or wraps it when the
        // selector wheel wraps.
        picker.setValue(value);
    }

    public int getMinValue() {
        return picker.getMinValue();
    }

    public void setMinValue(int minValue) {
        picker.setMinValue(minValue);
    }

    public int getMaxValue() {
        return picker.getMaxValue();
    }

    public void setMaxValue(int maxValue) {
        picker.setMaxValue(maxValue);
    }

    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }

    /**
     * The array must hold maxValue - minValue + 1 labels; null shows the numbers again.
     */
    public void setDisplayedValues(String[] displayedValues) {
        picker.setDisplayedValues(displayedValues);
    }

    public boolean getWrapSelectorWheel() {
        return picker.getWrapSelectorWheel();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        picker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    public boolean isFadingEdgeEnabled() {
        return picker.isVerticalFadingEdgeEnabled();
    }

    /**
     * 上下边缘渐隐
     */
    public void setFadingEdgeEnabled(boolean fadingEdgeEnabled) {
        picker.setVerticalFadingEdgeEnabled(fadingEdgeEnabled);
    }

    public boolean isScrollerEnabled() {
        return scrollerEnabled;
    }

    public void setScrollerEnabled(boolean scrollerEnabled) {
        // The flag is read on every touch event, so a change applies from the next event without a
        // relayout.
        this.scrollerEnabled = scrollerEnabled;
    }

    public void setFormatter(final Formatter formatter) {
        if (formatter == null) {
            picker.setFormatter(null);
            return;
        }
        // A new framework formatter is built on each call, and it delegates every value to the
        // caller's formatter.
        picker.setFormatter(new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            picker.setOnValueChangedListener(null);
            return;
        }
        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker p, int oldVal, int newVal) {
                // The callback receives this wrapper, so listeners can call the wrapper's own
                // methods on it.
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener == null) {
            picker.setOnScrollListener(null);
            return;
        }
        picker.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                listener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }

    /**
     * When disabled, this intercepts from the down event onward. Because onTouchEvent then also
     * returns true, this layout consumes the whole gesture and the wheel receives neither taps nor
     * drags.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the scroller off the wheel never sees the drag.
        return !scrollerEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When enabled, only events the wheel left unconsumed reach here, and FrameLayout's
        // default handling applies.
        return !scrollerEnabled || super.onTouchEvent(event);
    }
}
