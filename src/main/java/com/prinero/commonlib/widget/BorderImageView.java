/*
 * Draws an image clipped to a rounded rectangle, then strokes a thin border along the same
 * outline. onDraw rebuilds the clip path from the current size on every frame and lets the
 * superclass draw the image inside the clip. It then restores the canvas and draws the border
 * outside the clip, so the stroke is not cut off.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

/**
 * 带细边框的圆角图片：图片裁成 4dp 圆角，外沿画一圈 0.5dp 的边框。
 */
public class BorderImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = CommonUtil.dp2px(context, 4f);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Math.max with 1 keeps the stroke at least one pixel wide when the conversion of 0.5f
        // yields less, so the border never disappears.
        borderPaint.setStrokeWidth(Math.max(1, CommonUtil.dp2px(context, 0.5f)));
        borderPaint.setColor(CommonUtil.getColorWithAlpha(0.1f,
                CommonUtil.getColorByTheme(context, R.attr.textColor0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save/restore pair limits the clip to the image; without the restore the border drawn
        // below would also be clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        float half = borderPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole stroke inside the view: a 2px stroke
        // centred on the edge would otherwise lose 1px outside the bounds.
        rect.inset(half, half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
