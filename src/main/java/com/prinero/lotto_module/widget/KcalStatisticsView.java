/*
 * Draws a ring of three stroked arcs that together fill the circle, each arc's length set by its
 * share of the three values. The constructor first stores the defaults 500, 200 and 1200, then
 * reads the stroke width and the three colours from XML attributes and builds one paint per arc.
 * drawStatistic only stores new values and the degrees per unit; the arcs change on the next draw.
 */
package com.prinero.lotto_module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prinero.lotto_module.R;

/**
 * description: 画布
 */
public class KcalStatisticsView extends View {
    private int strokeWidth = 20;
    private int zfPaintColor;
    private int dbzPaintColor;
    private int tsPaintColor;
    private float zfNum = 0f;
    private float dbzNum = 0f;
    private float tsNum = 0f;
    private float anglePer = 0f;
    private Paint zfPaint;
    private Paint dbzPaint;
    private Paint tsPaint;

    public KcalStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KcalStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawStatistic(500f, 200f, 1200f);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.statisticView);
        // Defaults to 60 when the attribute is not set.
        strokeWidth = array.getColor(R.styleable.statisticView_staticsWidth, 60);
        zfPaintColor = array.getColor(R.styleable.statisticView_zfBackgroundColor, Color.RED);
        dbzPaintColor = array.getColor(R.styleable.statisticView_dbzBackgroundColor, Color.BLUE);
        tsPaintColor = array.getColor(R.styleable.statisticView_tsBackgroundColor, Color.YELLOW);

        zfPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zfPaint.setStyle(Paint.Style.STROKE);
        zfPaint.setColor(zfPaintColor);
        zfPaint.setStrokeWidth(strokeWidth);

        dbzPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbzPaint.setStyle(Paint.Style.STROKE);
        dbzPaint.setStrokeWidth(strokeWidth);
        dbzPaint.setColor(dbzPaintColor);

        tsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tsPaint.setStyle(Paint.Style.STROKE);
        tsPaint.setStrokeWidth(strokeWidth);
        tsPaint.setColor(tsPaintColor);
        array.recycle();
    }

    public void drawStatistic(float zfNum, float dbzNum, float tsNum) {
        this.zfNum = zfNum;
        this.dbzNum = dbzNum;
        this.tsNum = tsNum;
        // Degrees per unit of value; e.g. 500, 200 and 1200 give 360/1900 ≈ 0.1895, so the arcs
        // span about 94.7, 37.9 and 227.4 degrees.
        this.anglePer = 360f / (zfNum + dbzNum + tsNum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF();
        // The oval is inset by half the stroke width because the stroke is centred on the path and
        // would otherwise be clipped at the view's edges.
        rectF.left = strokeWidth / 2;
        rectF.top = strokeWidth / 2;
        rectF.right = getMeasuredWidth() - strokeWidth / 2;
        rectF.bottom = getMeasuredHeight() - strokeWidth / 2;
        // zfnum * anglePer
        canvas.drawArc(rectF, -90, anglePer * zfNum, false, zfPaint);
        // Each arc starts where the previous one ended, going clockwise from the top at -90
        // degrees.
        canvas.drawArc(rectF, -90 + zfNum * anglePer, anglePer * dbzNum, false, dbzPaint);
        canvas.drawArc(rectF, -90 + zfNum * anglePer + anglePer * dbzNum, anglePer * tsNum, false, tsPaint);
    }
}
