/*
 * Paints the layout's own background beneath its children, either as a filled circle or as a
 * rectangle with separately rounded corners, each with a border stroked inside the bounds. The
 * constructor turns the styled attributes into the mode, four corner radii and two shared paints.
 * setBgColor and setBorderColor update those paints and redraw. In rectangle mode onDraw paints
 * the four corner cut-outs into a bitmap and uses it as a mask, so the fill covers everything
 * except those corners, then strokes a matching outline.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinero.commonlib.R;

public class ShapeView2 extends ConstraintLayout {
    private int bgColor;

    private int SHAPE_CIRCLE = 0;//圆形
    private int SHAPE_RECTANGLE = 1;//矩形
    /**
     * Values other than 0 or 1 make onDraw paint nothing of its own.
     */
    private int mode = SHAPE_CIRCLE;
    //统一圆角半径及四个角的半径
    private float rectRadius = 0f, rectLTRadius = 0f, rectRTRadius = 0f, rectLBRadius = 0f, rectRBRadius = 0f;
    private Paint shapePaint;
    private Paint shapeBorderPaint;
    private float shapeBorderWidth = 4f;
    private int shapeBorderColor = 4;


    public ShapeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        mode = typedArray.getInt(R.styleable.ShapeView_shapeMode, SHAPE_CIRCLE);
        bgColor = typedArray.getColor(R.styleable.ShapeView_shapeBgColor, Color.GREEN);
        // -1 marks an unset shared radius, so an explicit 0 still applies to every corner.
        rectRadius = typedArray.getDimension(R.styleable.ShapeView_shapeRectRadius, -1f);
        rectLTRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLTRadius, 0);
        // When neither this nor the shared radius is given, the corner stays -1, which its corner
        // drawer skips and drawRectBorder clamps to 0.
        rectRTRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRTRadius, -1);
        rectLBRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLBRadius, -1);
        rectRBRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRBRadius, -1);

        // The shared radius is applied before the per-corner checks, so a present, non-negative
        // corner value overrides it: shapeRectRadius 8px with shapeLTRadius 0 gives top-left 0 and
        // the rest 8.
        if (rectRadius >= 0) {
            rectLTRadius = rectRTRadius = rectLBRadius = rectRBRadius = rectRadius;
        }

        if (hasTypeValue(typedArray, R.styleable.ShapeView_shapeLTRadius)) {
            if (typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLTRadius, 0) >= 0) {
                rectLTRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLTRadius, 0);
            }
        }
        if (hasTypeValue(typedArray, R.styleable.ShapeView_shapeRTRadius)) {
            if (typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRTRadius, 0) >= 0) {
                rectRTRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRTRadius, 0);
            }
        }
        if (hasTypeValue(typedArray, R.styleable.ShapeView_shapeLBRadius)) {
            if (typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLBRadius, 0) >= 0) {
                rectLBRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeLBRadius, 0);
            }
        }
        if (hasTypeValue(typedArray, R.styleable.ShapeView_shapeRBRadius)) {
            if (typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRBRadius, 0) >= 0) {
                rectRBRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeRBRadius, 0);
            }
        }

        shapeBorderWidth = typedArray.getDimension(R.styleable.ShapeView_shapeBorderWidth, dip2px(context, 1f));
        // Defaulting to the fill color makes an unstyled border blend into the shape.
        shapeBorderColor = typedArray.getColor(R.styleable.ShapeView_shapeBorderColor, bgColor);
        typedArray.recycle();
        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(bgColor);

        shapeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapeBorderPaint.setStrokeWidth(shapeBorderWidth);
        shapeBorderPaint.setStyle(Paint.Style.STROKE);
        shapeBorderPaint.setColor(shapeBorderColor);

        // ViewGroups skip onDraw unless this flag is cleared.
        setWillNotDraw(false);
    }

    public void setBgColor(int color) {
        bgColor = color;
        shapePaint.setColor(bgColor);
        invalidate();
    }

    public void setBorderColor(int color) {
        shapeBorderColor = color;
        shapeBorderPaint.setColor(shapeBorderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circle size follows the width only, centered at half the height.
        if (mode == SHAPE_CIRCLE) {
            // 绘制圆形背景
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, shapePaint);
            // Shrinking the radius by half the stroke keeps the whole border inside the fill.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - shapeBorderWidth / 2, shapeBorderPaint);
        } else if (mode == SHAPE_RECTANGLE) {
            //参考绘制圆角矩形：SRC_OUT
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // The mask is painted fully opaque so SRC_OUT removes the corners completely even with
            // a translucent fill; the saved alpha is restored for the fill itself.
            int alpha = shapePaint.getAlpha();
            shapePaint.setAlpha(255);
            drawRectLTRadius(bitmapCanvas);
            drawRectRTRadius(bitmapCanvas);
            drawRectLBRadius(bitmapCanvas);
            drawRectRBRadius(bitmapCanvas);
            shapePaint.setAlpha(alpha);
            // The offscreen layer limits SRC_OUT to the mask bitmap rather than to whatever the
            // parent has already drawn.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // SRC_OUT keeps the fill only where the mask is transparent, leaving a rounded
            // rectangle.
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0, 0, getWidth(), getHeight(), shapePaint);
            shapePaint.setXfermode(null);
            canvas.restoreToCount(count);
            bitmap.recycle();
            drawRectBorder(canvas);
        }
    }

    /**
     * The path is inset by half the stroke and each radius reduced by the same amount, never below
     * 0, so the stroke's outer edge matches the fill: border 4 and radius 12 give path radius 10,
     * with the stroke spanning 8 to 12 from the arc center.
     */
    private void drawRectBorder(Canvas canvas) {
        float half = shapeBorderWidth / 2;
        RectF rectF = new RectF(half, half, getWidth() - half, getHeight() - half);
        float lt = Math.max(0f, rectLTRadius - half), rt = Math.max(0f, rectRTRadius - half);
        float lb = Math.max(0f, rectLBRadius - half), rb = Math.max(0f, rectRBRadius - half);
        Path path = new Path();
        path.addRoundRect(rectF, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.drawPath(path, shapeBorderPaint);
    }

    /**
     * Fills the area between the square corner and the arc: from (0,r) to the corner, across to
     * (r,0), then counter-clockwise along the circle inscribed in the 2r square back to (0,r).
     */
    private void drawRectLTRadius(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, rectLTRadius);
        path.lineTo(0, 0);
        path.lineTo(rectLTRadius, 0);
        RectF rectF = new RectF(0, 0, rectLTRadius * 2, rectLTRadius * 2);
        path.arcTo(rectF, -90, -90);
        path.close();
        canvas.drawPath(path, shapePaint);
    }

    /**
     * Top-right cut-out; the arc sweeps clockwise from (w−r,0) to (w,r). A non-positive radius,
     * including the unset -1, draws nothing.
     */
    private void drawRectRTRadius(Canvas canvas) {
        if (rectRTRadius <= 0)
            return;
        Path path = new Path();
        path.moveTo(getWidth(), rectRTRadius);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - rectRTRadius, 0);
        RectF rectF = new RectF(getWidth() - rectRTRadius * 2, 0, getWidth(), rectRTRadius * 2);
        path.arcTo(rectF, -90, 90);
        path.close();
        canvas.drawPath(path, shapePaint);
    }

    private void drawRectLBRadius(Canvas canvas) {
        if (rectLBRadius <= 0)
            return;
        Path path = new Path();
        path.moveTo(0, getHeight() - rectLBRadius);
        path.lineTo(0, getHeight());
        path.lineTo(rectLBRadius, getHeight());
        // 第一个参数RectF：为我们构造出扇形的圆的外切矩形
        // 第二个参数：起始角度
        // 第三个参数：扇形经过的角度
        RectF oval2 = new RectF(0, getHeight() - rectLBRadius * 2, 0 + rectLBRadius * 2, getHeight());// 绘制左下角小弧形
        // Runs from the circle's bottom point (r,h) to its left point (0,h−r).
        path.arcTo(oval2, 90, 90);
        path.close();
        canvas.drawPath(path, shapePaint);
    }

    private void drawRectRBRadius(Canvas canvas) {
        if (rectRBRadius <= 0)
            return;
        Path path = new Path();
        path.moveTo(getWidth() - rectRBRadius, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - rectRBRadius);
        RectF rectF = new RectF(getWidth() - rectRBRadius * 2, getHeight() - rectRBRadius * 2, getWidth(), getHeight());
        // Runs from the right point (w,h−r) clockwise to the bottom point (w−r,h).
        path.arcTo(rectF, 0, 90);
        path.close();
        canvas.drawPath(path, shapePaint);
    }


    /**
     * Tells an explicitly set attribute apart from the getter's default.
     */
    private boolean hasTypeValue(TypedArray typedArray, int index) {
        if (typedArray.hasValue(index))
            return true;
        else
            return false;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values to the nearest pixel: 1dp at
        // density 2.75 gives 3.25, so 3.
        return (int) (dpValue * scale + 0.5f);
    }


}
