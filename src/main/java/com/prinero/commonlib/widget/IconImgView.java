/*
 * Paints a filled circle in the theme's brand colour and draws the image over it. CENTER_INSIDE
 * keeps the icon whole within the view. The circle is painted before super.onDraw, so the icon
 * stays on top.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

/**
 * 圆形色块上居中显示图标。
 */
public class IconImgView extends AppCompatImageView {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconImgView(Context context) {
        this(context, null);
    }

    public IconImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandColor));
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * Colour of the circle behind the icon.
     */
    public void setBgColor(int color) {
        // invalidate is needed because the paint change alone does not trigger a redraw.
        bgPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius follows the shorter side: a 40×30px view gets a 15px circle centred at (20,
        // 15), so the circle never spills past the bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bgPaint);
        super.onDraw(canvas);
    }
}
