package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

/**
 * Round avatar: shows the loaded image, or, while there is none (empty url, failed load), the first
 * character of a name on a coloured circle.
 */
public class ImageOrTxtCircleView extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String txtContent = "";

    public ImageOrTxtCircleView(Context context) {
        this(context, null);
    }

    public ImageOrTxtCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandColor));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only the first character is drawn, e.g. "张三" shows "张".
     */
    public void setTxtContent(String txt) {
        txtContent = TextUtils.isEmpty(txt) ? "" : txt.substring(0, 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (!txtContent.isEmpty()) {
            textPaint.setTextSize(radius);
            // Centres the glyphs vertically on the circle's middle.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(txtContent, cx, baseline, textPaint);
        }
    }
}
