/*
 * Draws a level guide: a white dashed line across the vertical middle of the view, then a solid
 * line over it. In portrait mode the solid line is rotated about the centre by the last angle
 * given, and in landscape mode it stays flat. onSizeChanged supplies the size,
 * setOritationRotation stores the angle and redraws, and setPortrait picks the mode.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prinero.commonlib.util.DensityUtil;

//重力传感器
public class GyroscopeView2 extends View {
    private Context context;

    private int mWidth;
    private int mHeight;
    private int lineStrokeWidth=5;
    private int rotation;
    private Paint mPaint;
    private boolean isPortrait=false;
    public GyroscopeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init() {
        mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(lineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dash and gap are each 5 dp, converted to pixels on every draw.
        mPaint.setPathEffect(new DashPathEffect(new float[] {DensityUtil.dip2px(context, 5),DensityUtil.dip2px(context, 5)},0));
        mPaint.setColor(Color.WHITE);
        Path focusPath=new Path();
        focusPath.moveTo(0,mHeight/2);
        focusPath.lineTo(mWidth,mHeight/2);
        canvas.drawPath(focusPath,mPaint);

        // The layer confines the rotation below to the solid line; restoreToCount undoes it, so
        // the next frame starts unrotated.
        int count = canvas.saveLayer(0, 0, mWidth, mHeight, mPaint,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // The paint is shared with the dashed line, so the dash is cleared here and set again at
        // the start of each draw.
        mPaint.setPathEffect(null);
        if(isPortrait){
            canvas.rotate(rotation,mWidth/2,mHeight/2);
            // Angles 0, 1, 2 and 359 or above, and any negative angle, give blue; 3 through 358
            // give red.
            if(rotation>=3&&rotation<=358){
                mPaint.setColor(Color.RED);
            }else{
                mPaint.setColor(Color.parseColor("#1997f8"));
            }
        }else{
            mPaint.setColor(Color.RED);
        }
        Path path=new Path();
        path.moveTo(0,mHeight/2);
        path.lineTo(mWidth,mHeight/2);
        canvas.drawPath(path,mPaint);


        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stay 0 until the first size change, so nothing visible is drawn before that.
        mWidth=w;
        mHeight=h;
    }
    public void setOritationRotation(int rotation){
        this.rotation=rotation;
        invalidate();
    }
    /**
     * There is no invalidate here, so the new mode shows on the next redraw, such as the one from
     * setOritationRotation.
     */
    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }


}
