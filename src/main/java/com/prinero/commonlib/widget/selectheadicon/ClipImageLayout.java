package com.prinero.commonlib.widget.selectheadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Square clip frame over a movable, zoomable image. The image can be dragged and pinched (or
 * double-tapped) but always covers the frame; clip() returns the part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
    /**
     * Gap between the frame and the left and right edges, in dp.
     */
    private static final int FRAME_MARGIN_DP = 20;
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = 1f;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                keepFrameCovered();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the smallest covering size and twice that.
                float target = currentScale() > minScale * 1.5f ? minScale : minScale * 2;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Shows the bitmap scaled to just cover the frame, centred on it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    /**
     * The part of the image inside the frame, at the frame's on-screen size. Reads only the bitmap
     * and a copy of the matrix, so it may run off the main thread.
     */
    public Bitmap clip() {
        int size = Math.round(frame.width());
        Bitmap out = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return out;
        }
        Matrix m = new Matrix(matrix);
        m.postTranslate(-frame.left, -frame.top);
        new Canvas(out).drawBitmap(bitmap, m, bitmapPaint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_MARGIN_DP,
                getResources().getDisplayMetrics());
        float side = Math.min(w - 2 * margin, h - 2 * margin);
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, w, h, Path.Direction.CW);
        shadePath.addRect(frame, Path.Direction.CW);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }

    private void resetMatrix() {
        matrix.reset();
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // e.g. a 400x300 bitmap and a 600px frame: scale 2, image 800x600 centred on the frame.
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
                frame.centerY() - bitmap.getHeight() * minScale / 2);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamped so the image never gets smaller than the frame nor larger than MAX_ZOOM times that.
        float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepFrameCovered();
        invalidate();
    }

    /**
     * Moves the image back so no edge of it lies inside the frame.
     */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        if (imageRect.left > frame.left) {
            dx = frame.left - imageRect.left;
        } else if (imageRect.right < frame.right) {
            dx = frame.right - imageRect.right;
        }
        if (imageRect.top > frame.top) {
            dy = frame.top - imageRect.top;
        } else if (imageRect.bottom < frame.bottom) {
            dy = frame.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}
