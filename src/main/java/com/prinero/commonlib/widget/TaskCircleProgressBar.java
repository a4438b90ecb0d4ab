/*
 * Draws a square circular progress gauge: a percentage label and an optional second line of text
 * near the centre, a thin outer ring, and a thick progress arc whose colour shades from a start
 * colour to an end colour. onMeasure fixes the side length and the geometry that onDraw reuses.
 * setProgress animates curProgress toward a target and invalidates on each frame, and drawProgress
 * paints the arc for whatever curProgress holds at that moment. Sizes, angles and colours come
 * from the CircleProgressBar styleable attributes, with pixel defaults converted from dp.
 */
package com.prinero.commonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

/**
 * 圆形进度条
 */
public class TaskCircleProgressBar extends View {
    private float mCircleStrokeWidth;
    /**
     * Extra inset on every side, beyond the stroke width, between the view edge and the progress
     * arc; it also shrinks the outer ring's radius.
     */
    private float pressExtraStrokeWidth;

    /**
     * Target value from the last setProgress call, while curProgress is the value currently drawn.
     */
    private int mProgress;
    private int textSize;
    private int textBaseSize;
    private int startAngle;
    private int sweepAngle;
    private int progressStartColor;
    private int progressEndColor;


    /**
     * Bounds of the progress arc, recomputed in onMeasure.
     */
    private RectF mWheelRect = new RectF();

    private Paint mInnerCirclePainter;
    private Paint mOuterCirclePainter;
    private Paint mFirstTextPainter;
    private Paint mSecondTextPainter;

    private int[] colors = new int[]{Color.parseColor("#3DA8FA"), Color.WHITE};
    /**
     * Outer ring radius, set in onMeasure.
     */
    private float radius;
    /**
     * Side length of the square view in pixels, set in onMeasure; both text lines are centred
     * horizontally at min / 2.
     */
    private int min;

    String secondText = "";

    private boolean showAnim = true;

    private int curProgress = 0;
    private final Typeface typeFace;
    Context context;

    public TaskCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        // Applying COMPLEX_UNIT_PX returns the value unchanged, so the default is simply 24dp
        // converted to pixels.
        textSize = a.getDimensionPixelSize(R.styleable.CircleProgressBar_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dp2px(context, 24), getResources().getDisplayMetrics()));
        textBaseSize = a.getDimensionPixelSize(R.styleable.CircleProgressBar_textBaseSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dp2px(context, 12), getResources().getDisplayMetrics()));

        // The int cast drops any fractional pixel of the stroke width.
        mCircleStrokeWidth = (int) a.getDimension(R.styleable.CircleProgressBar_circleStrokeWidth, CommonUtil.dp2px(context, 10));

        startAngle = a.getInt(R.styleable.CircleProgressBar_start_angle, -90);
        sweepAngle = a.getInt(R.styleable.CircleProgressBar_sweep_angle, 360);

        progressStartColor = a.getColor(R.styleable.CircleProgressBar_progress_start_color, 0xffffff00);
        // The end colour falls back to the start colour, which gives one solid colour unless
        // progress_end_color is set.
        progressEndColor = a.getColor(R.styleable.CircleProgressBar_progress_end_color, progressStartColor);

        a.recycle();

        // Loaded once here and applied to both text paints on each draw.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Black.otf");//数字字体

        pressExtraStrokeWidth = CommonUtil.dp2px(context, 4);

        mInnerCirclePainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mInnerCirclePainter.setStyle(Paint.Style.STROKE);
        mInnerCirclePainter.setStrokeCap(Paint.Cap.ROUND);
        mInnerCirclePainter.setAntiAlias(true);
        mInnerCirclePainter.setStrokeWidth(mCircleStrokeWidth);

        mOuterCirclePainter = new Paint();
        mOuterCirclePainter.setColor(getResources().getColor(R.color.color_main));
        mOuterCirclePainter.setStyle(Paint.Style.STROKE);
        mOuterCirclePainter.setAntiAlias(true);
        mOuterCirclePainter.setStrokeWidth(CommonUtil.dp2px(context, 2));


        mFirstTextPainter = new TextPaint();
        mFirstTextPainter.setAntiAlias(true);
        mFirstTextPainter.setColor(Color.WHITE);
        mFirstTextPainter.setTextSize(textSize);

        mSecondTextPainter = new TextPaint();
        mSecondTextPainter.setTextSize(textBaseSize);
        mSecondTextPainter.setAntiAlias(true);
        mSecondTextPainter.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mFirstTextPainter.setTypeface(typeFace);
        mSecondTextPainter.setTypeface(typeFace);

        mFirstTextPainter.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent puts the text's vertical centre on min / 2; the
        // percentage is then lifted by 10dp.
        float textY = min / 2 - (mFirstTextPainter.getFontMetrics().descent + mFirstTextPainter.getFontMetrics().ascent) / 2-CommonUtil.dp2px(context,10);
        mFirstTextPainter.setTextSize(textSize);
        canvas.drawText(curProgress + "%", min / 2, textY, mFirstTextPainter);

        mSecondTextPainter.setTextAlign(Paint.Align.CENTER);
        // Same centring for the second line, moved 20dp down so the two lines sit apart.
        float textY2 = min / 2 - (mSecondTextPainter.getFontMetrics().descent + mSecondTextPainter.getFontMetrics().ascent) / 2+CommonUtil.dp2px(context,20);
        canvas.drawText(secondText, min / 2, textY2, mSecondTextPainter);


        //绘制底色外环
        canvas.drawCircle(mWheelRect.centerX(), mWheelRect.centerY(), radius, mOuterCirclePainter);
        //绘制动态进度
        drawProgress(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        min = Math.min(width, height);
        setMeasuredDimension(min, min);

        // With min 300 px, stroke 30 px and extra 12 px, the arc box spans 42 to 258, so the arc's
        // centre line has radius 108 around (150, 150).
        mWheelRect.set(mCircleStrokeWidth + pressExtraStrokeWidth, mCircleStrokeWidth + pressExtraStrokeWidth,
                min - mCircleStrokeWidth - pressExtraStrokeWidth, min - mCircleStrokeWidth - pressExtraStrokeWidth);

        // Same example: the outer ring radius is (300 - 24) / 2 = 138, drawn around the arc box's
        // centre, which is the view centre.
        radius = (min - pressExtraStrokeWidth * 2) / 2f;
    }

    public void setSecondText(String secondText){
        this.secondText = secondText;
        requestLayout();
    }

    private void drawProgress(Canvas canvas) {
        // Integer maths truncates: 33% of a 360 sweep gives 11880 / 100 = 118 degrees.
        int mProgressAngle = curProgress * sweepAngle / 100;
        // The arc is drawn as one-degree slices from startAngle, each with its own colour, so the
        // gradient follows the arc; the loop is inclusive and draws mProgressAngle + 1 slices.
        // With 180 degrees, slice 90 gets percent 0.5, halfway between the two colours.
        for (int i = 0; i <= mProgressAngle; i++) {
            float percent = 1f * i / mProgressAngle;
            int color = getGradient(percent, progressStartColor, progressEndColor);
            mInnerCirclePainter.setColor(color);
            canvas.drawArc(mWheelRect, startAngle + i, 1, false, mInnerCirclePainter);
        }
    }


    public void setProgress(int progress) {
        mProgress = progress;
        ValueAnimator animator = ValueAnimator.ofFloat(curProgress, mProgress);
        // Duration is 15 ms per unit of the target value, not of the distance moved:
        // setProgress(80) runs 1200 ms even when starting from 70. A negative target makes
        // setDuration throw IllegalArgumentException.
        animator.setDuration(progress*15);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Adding 0.5 before the int cast rounds non-negative values to the nearest
                // integer, so 49.6 shows as 50.
                curProgress = (int) ((float)animation.getAnimatedValue()+0.5f);
                invalidate();
            }
        });
        animator.start();
    }


    /**
     * 颜色渐变器
     *
     * @param offset:0-1
     * @param startColor  开始色值
     * @param endColor    结束色值
     * @return 当前颜色
     */
    public int getGradient(float offset, int startColor, int endColor) {
        // Only values above 1 are clamped; offsets below 0 extrapolate past the start colour.
        if (offset > 1) {
            offset = 1;
        }
        int aS = Color.alpha(startColor);
        int rs = Color.red(startColor);
        int gs = Color.green(startColor);
        int bs = Color.blue(startColor);

        int aE = Color.alpha(endColor);
        int rE = Color.red(endColor);
        int gE = Color.green(endColor);
        int bE = Color.blue(endColor);

        // Each ARGB channel is interpolated linearly and truncated: red going from 255 to 0 at
        // offset 0.5 gives 255 - 127.5, stored as 127.
        int a = (int) (aS + (aE - aS) * offset);
        int r = (int) (rs + (rE - rs) * offset);
        int g = (int) (gs + (gE - gs) * offset);
        int b = (int) (bs + (bE - bs) * offset);

        return Color.argb(a, r, g, b);
    }




}
