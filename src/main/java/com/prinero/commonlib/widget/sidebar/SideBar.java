/*
 * Vertical index bar that draws a list of letters in equal rows and maps the finger's height to
 * one of them. onTouchEvent picks the index from the same letterHeight and top geometry that
 * onDraw uses. It keeps that index in choose for highlighting and reports each change to the
 * listener and the hint TextView. Lift or cancel clears choose and reports the final letter, and
 * setA_Z swaps the list and resets the selection.
 */
package com.prinero.commonlib.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 字母索引栏：竖排显示字母，手指按住时把所在字母报给监听并显示在提示 TextView 上，抬起时再报一次。
 */
public class SideBar extends View {
    /**
     * Default letters A to Z followed by #; setA_Z replaces the whole list.
     */
    private ArrayList<String> a_z = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int txtNorColor = Color.parseColor("#5D5E69");
    private int txtSelColor = Color.parseColor("#23CFE2");
    /** 当前按住的字母下标，-1 表示没有按住 */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setTxtNorColor(int color) {
        txtNorColor = color;
        invalidate();
    }

    public void setTxtSelColor(int color) {
        txtSelColor = color;
        invalidate();
    }

    /**
     * Replaces the letters shown, top to bottom.
     */
    public void setA_Z(ArrayList<String> a_z) {
        this.a_z = a_z == null ? new ArrayList<String>() : a_z;
        // Reset so an index from the old list never points past the end of a shorter new one.
        choose = -1;
        invalidate();
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The view that shows the touched letter; it is hidden again when the finger lifts.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Each letter gets an equal row, at most 20dp high; the rows are centred vertically.
     */
    private float letterHeight() {
        if (a_z.isEmpty()) {
            return 0;
        }
        float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        // e.g. 27 letters in a 1000px view with a 60px cap get 1000 / 27 ≈ 37px each; in a 2000px
        // view the cap applies and each row is 60px.
        return Math.min(max, (float) getHeight() / a_z.size());
    }

    private float top() {
        // Space above the rows: a 2000px view with 27 rows of 60px leaves (2000 - 1620) / 2 =
        // 190px.
        return (getHeight() - letterHeight() * a_z.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float single = letterHeight();
        float top = top();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < a_z.size(); i++) {
            // The held letter is drawn bold in txtSelColor, every other letter plain in
            // txtNorColor.
            paint.setColor(i == choose ? txtSelColor : txtNorColor);
            paint.setFakeBoldText(i == choose);
            // Row top plus half a row, minus the midpoint of ascent and descent, centres the
            // glyphs in row i.
            float baseline = top + single * i + single / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(a_z.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters no touch is consumed, which also keeps the division below from running
        // with a zero row height.
        if (a_z.isEmpty()) {
            return false;
        }
        // Row under the finger, truncated: y = 250 with top 190 and 60px rows gives index 1, the
        // letter B.
        int index = (int) ((event.getY() - top()) / letterHeight());
        // Clamped, so touches above the first row or below the last select the first or last
        // letter.
        index = Math.max(0, Math.min(a_z.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener and the hint update only when the finger crosses into another row,
                // not on every move event.
                if (index != choose) {
                    choose = index;
                    String letter = a_z.get(index);
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                    if (textView != null) {
                        textView.setText(letter);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                // Returning true on down keeps later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If no letter was held, the row under the lift point is reported instead.
                String letter = choose == -1 ? a_z.get(index) : a_z.get(choose);
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                // Runs after choose is cleared and the hint hidden, so the bar is already reset
                // when the listener sees the letter.
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingUpLetter(letter);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnTouchingLetterChangedListener {
        /** The finger moved onto another letter. */
        void onTouchingLetterChanged(String s);

        /** The finger lifted; s is the last letter touched. */
        void onTouchingUpLetter(String s);
    }
}
