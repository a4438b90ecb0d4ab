/*
 * Draws a horizontal capsule 6 dp tall across the view's width, centred vertically. A background
 * track is drawn first, then a progress fill whose length follows progressValue, which
 * setProgressValue clamps to 0..1 before requesting a redraw.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RedProgressBar extends View {

    private double progressValue = 0;

    private Paint backgroundPaint, progressPaint;

    public RedProgressBar(Context context) {
        this(context, null);
    }

    public RedProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFFEF2E8);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFFF75944);
        progressPaint.setStyle(Paint.Style.FILL);

        // Runs the clamp and invalidate once with the initial 0, so the first draw shows only the
        // track.
        setProgressValue(progressValue);
    }

    public void setProgressValue(double progressValue) {
        // Out-of-range input is clamped rather than rejected: 1.4 becomes 1 and -0.2 becomes 0.
        if (progressValue > 1) {
            progressValue = 1;
        }
        if (progressValue < 0) {
            progressValue = 0;
        }
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int righty = height / 2;
        // radii is half the 6 dp height, 6 px at density 2. Each capsule is a left half-disc (arc
        // starting at 90 degrees and sweeping 180), a middle rectangle and a right half-disc.
        float radii = dp2px(6) / 2;

        canvas.drawArc(0, righty - radii, radii * 2, righty + radii, 90, 180, true, backgroundPaint);
        canvas.drawRect(radii, righty - radii, width - radii, righty + radii, backgroundPaint);
        canvas.drawArc(width - radii * 2, righty - radii, width, righty + radii, -90, 180, true, backgroundPaint);
        if (progressValue != 0) {
            if (progressValue > 0 && progressValue < 1) {
                canvas.drawArc(0, righty - radii, radii * 2, righty + radii, 90, 180, true, progressPaint);
                // Partial progress has a rounded left end only. The fill's right edge is radii +
                // (width - 2*radii) * progress, so width 200, radii 6 and progress 0.5 end at 100.
                canvas.drawRect(radii, righty - radii, (float) (radii + (width - radii * 2) * progressValue), righty + radii, progressPaint);
            } else if (progressValue == 1){
                canvas.drawArc(0, righty - radii, radii * 2, righty + radii, 90, 180, true, progressPaint);
                canvas.drawRect(radii, righty - radii, width - radii, righty + radii, progressPaint);
                canvas.drawArc(width - radii * 2, righty - radii, width, righty + radii, -90, 180, true, progressPaint);
            }
        }
    }

    public float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

}
