package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * One tag: its text inside a rounded border. Mode 1 fills the tag with the background colour, any
 * other mode draws the border only. Clicks are reported only when the click flag is set; otherwise
 * the tag lets touches through to its parent.
 */
public class TagView extends View {
    public static final int MODE_FILL = 1;

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int tagMode;
    private int horizontalPadding;
    private int verticalPadding;
    private OnTagClickListener tagClickListener;
    private OnTagClickContentListener tagClickContentListener;

    public TagView(Context context, String text) {
        super(context);
        this.text = text == null ? "" : text;
        bgPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        setTextSize(14);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        requestLayout();
    }

    public void setTagMode(int tagMode) {
        this.tagMode = tagMode;
        invalidate();
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        requestLayout();
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
        requestLayout();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setTagClickContentListener(OnTagClickContentListener listener) {
        tagClickContentListener = listener;
    }

    /**
     * With the flag set, a click reports the text to the click listener and the view's tag object
     * to the content listener; a long click reports the text.
     */
    public void setFlagClick(boolean flagClick) {
        if (!flagClick) {
            setOnClickListener(null);
            setOnLongClickListener(null);
            setClickable(false);
            setLongClickable(false);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(text);
                }
                if (tagClickContentListener != null) {
                    tagClickContentListener.callBackTagContent(getTag());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagLongClick(text);
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int border = (int) Math.ceil(borderPaint.getStrokeWidth());
        int width = (int) Math.ceil(textPaint.measureText(text)) + horizontalPadding * 2 + border * 2;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + verticalPadding * 2 + border * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Fully rounded ends: the corner radius is half the height.
        float radius = rect.height() / 2;
        if (tagMode == MODE_FILL) {
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        float baseline = getHeight() / 2f - (fm.descent + fm.ascent) / 2;
        canvas.drawText(text, x, baseline, textPaint);
    }

    public interface OnTagClickListener {
        void onTagClick(String text);

        void onTagLongClick(String text);
    }

    public interface OnTagClickContentListener {
        void callBackTagContent(Object content);
    }
}
