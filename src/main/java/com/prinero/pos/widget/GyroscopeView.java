package com.prinero.pos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prinero.commonlib.util.DensityUtil;

/**
 * 水平仪
 * Level gauge: a circle with a fixed horizontal line and a line turned by the phone's roll. The
 * turning line is green only when the phone is held flat (portrait) at exactly 0 degrees, the one
 * position in which StaticPhoto2Activity takes the photo.
 */
public class GyroscopeView extends View {
    private int rotation;
    private boolean isPortrait = false;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GyroscopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int strokeWidth = DensityUtil.dip2px(context, 2);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.WHITE);
        levelPaint.setStrokeWidth(strokeWidth);
        levelPaint.setColor(Color.WHITE);
        rotatePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, levelPaint);

        rotatePaint.setColor(isPortrait && rotation == 0 ? Color.parseColor("#3CC480") : Color.RED);
        canvas.save();
        if (isPortrait) {
            canvas.rotate(rotation, cx, cy);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, rotatePaint);
        canvas.restore();
    }

    public void setOritationRotation(int rotation) {
        this.rotation = rotation;
        invalidate();
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
        invalidate();
    }
}
