/*
 * Displays a drawable through an image matrix built from two parts. drawMatrix is rebuilt on each
 * applyMatrix as the fit-center mapping of the drawable into the view. outerMatrix holds the
 * user's zoom and pan and is the only state that gestures change. Touch events feed a
 * ScaleGestureDetector for pinch and a GestureDetector for taps, double taps and drags. Each
 * handler edits outerMatrix and then calls applyMatrix, which adds a translation that keeps the
 * image centered or against the view edges before combining the two matrices. Setting a drawable
 * resets the zoom, and a size change reapplies it.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：双指缩放、单指拖动、双击放大/还原，单击交给 OnClickListener。
 * The image starts fitted to the view (fit center); zoom stays between 1x and MAX_SCALE of that
 * fit, and the image is never dragged past its own edges.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * A double tap at 1x doubles the outer scale around the tap point; at any higher scale it
     * returns to 1x.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Extra zoom and pan on top of the fit-center matrix.
     */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Reused buffer that ends up holding fit-center followed by outerMatrix, which is the matrix
     * drawn.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rect for the image's on-screen bounds during clamping.
     */
    private final RectF imageRect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX makes ImageView draw with the matrix given to setImageMatrix; other scale types
        // ignore it.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                float factor = detector.getScaleFactor();
                // The clamp keeps the outer scale between 1 and MAX_SCALE. At 3.5 with factor 1.5,
                // the target 5.25 becomes 4, so the step is 4 / 3.5 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                outerMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls, taps and
                // double taps for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only once no second tap follows, so a double tap never
                // also triggers the click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getOuterScale() > 1f) {
                    // Clearing the outer matrix returns the image to the plain fit-center view.
                    outerMatrix.reset();
                } else {
                    outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the drag is not handled, and the image stays centered.
                if (getOuterScale() <= 1f) {
                    return false;
                }
                // distance is the previous position minus the current one, so negating it moves
                // the image with the finger.
                outerMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * 还原到初始大小和位置，页面复用时调用。
     */
    public void reset() {
        outerMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageDrawable can be called from the superclass constructor before this class's
        // fields are initialised, and at that point outerMatrix is still null.
        if (outerMatrix != null) {
            outerMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // View dimensions are known from here on, so the fit-center mapping can be built.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed image keeps the drag; a pager around it gets the gesture only at 1x.
        if (getParent() != null) {
            // While zoomed or with two fingers down, the parent is kept from taking the gesture.
            getParent().requestDisallowInterceptTouchEvent(getOuterScale() > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the whole gesture stream coming to this view.
        return true;
    }

    private float getOuterScale() {
        // outerMatrix gets only uniform scales and translations, so MSCALE_X is its zoom factor.
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Until a sized drawable and a laid-out view are both present, only the outer matrix is
        // applied, with no fit.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(outerMatrix);
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // A 1000x500 drawable in a 500x500 view is scaled by 0.5 to 500x250 and placed 125px from
        // the top.
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        // 限制拖动范围：放大后图片边缘不离开视图边缘，未超出视图的方向保持居中
        Matrix test = new Matrix(drawMatrix);
        test.postConcat(outerMatrix);
        imageRect.set(src);
        test.mapRect(imageRect);
        float dx = 0f;
        float dy = 0f;
        // In that example the width of 500 fits, so dx is 0. At 2x the width becomes 1000, and if
        // its left edge sits at 100, dx = -100 pulls it back to the edge.
        if (imageRect.width() <= viewWidth) {
            dx = (viewWidth - imageRect.width()) / 2f - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < viewWidth) {
            dx = viewWidth - imageRect.right;
        }
        if (imageRect.height() <= viewHeight) {
            dy = (viewHeight - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < viewHeight) {
            dy = viewHeight - imageRect.bottom;
        }
        // The correction is written into outerMatrix itself, so the next gesture starts from the
        // clamped position.
        outerMatrix.postTranslate(dx, dy);

        // The outer matrix is applied after the fit, so its translations are in view pixels.
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
    }
}
