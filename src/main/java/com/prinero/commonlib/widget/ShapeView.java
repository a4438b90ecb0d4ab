/*
 * Lays out children like a ConstraintLayout, but first paints a filled circle or rounded rectangle
 * with a stroked border behind them. The border is inset by half its stroke width, so the whole
 * stroke stays inside the view bounds. Shape mode, colors, corner radius and border width come
 * from XML attributes; the two setters change one paint's color and redraw.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinero.commonlib.R;

public class ShapeView extends ConstraintLayout {

  /**
   * Compared against the shapeMode attribute: 0 draws a circle, 1 a rounded rectangle, and any
   * other value draws no shape.
   */
  private int SHAPE_CIRCLE = 0;
  private int SHAPE_RECTANGLE = 1;


  private int bgColor;
  private int mode = SHAPE_CIRCLE;
  private float shapeBorderWidth = 4f;
  private float rectRadius = 0f;
  private  int shapeBorderColor = 4;
  private Paint shapePaint, shapeBorderPaint;

  public ShapeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
    mode = typedArray.getInt(R.styleable.ShapeView_shapeMode, SHAPE_CIRCLE);
    bgColor = typedArray.getColor(R.styleable.ShapeView_shapeBgColor, 0);
    // The default of 16 is used as pixels when the attribute is unset.
    rectRadius = typedArray.getDimension(R.styleable.ShapeView_shapeRectRadius, 16);
    shapeBorderWidth =
        typedArray.getDimension(R.styleable.ShapeView_shapeBorderWidth, dip2px(context, 1));
    // The border defaults to the fill color, so it shows only when a border color is given.
    shapeBorderColor = typedArray.getColor(R.styleable.ShapeView_shapeBorderColor,bgColor);
    typedArray.recycle();
    shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shapePaint.setColor(bgColor);
    shapeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shapeBorderPaint.setStrokeWidth(shapeBorderWidth);
    shapeBorderPaint.setStyle(Paint.Style.STROKE);
    shapeBorderPaint.setColor(shapeBorderColor);
    // A ViewGroup skips onDraw unless this flag is cleared.
    setWillNotDraw(false);
  }

  public void setBgColor(int bgColor){
    this.bgColor=bgColor;
    shapePaint.setColor(this.bgColor);
    invalidate();
  }

  public void setBorderColor(int bgColor){
    // Only the border paint changes; the fill paint keeps its color.
    this.bgColor=bgColor;
    shapeBorderPaint.setColor(this.bgColor);
    invalidate();
  }


  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mode == SHAPE_CIRCLE) {
      // The radius comes from the width alone. Example: 100 px wide with a 3 px stroke gives a
      // fill radius of 50 and a border radius of 48.5, so the stroke's outer edge meets 50.
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, shapePaint);
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2 - shapeBorderWidth/2), shapeBorderPaint);
    } else if (mode == SHAPE_RECTANGLE) {
      canvas.drawRoundRect(0, 0, getWidth(), getHeight(), rectRadius, rectRadius, shapePaint);
      // Strokes are centered on the path, so the half-width inset keeps the border inside the
      // bounds.
      canvas.drawRoundRect(shapeBorderWidth/2, shapeBorderWidth/2, getWidth()-shapeBorderWidth/2, getHeight()-shapeBorderWidth/2, rectRadius, rectRadius, shapeBorderPaint);
    }
  }

  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 1dp at density 2.625 gives 3.125, which truncates to
    // 3.
    return (int) (dpValue * scale + 0.5f);
  }
}
