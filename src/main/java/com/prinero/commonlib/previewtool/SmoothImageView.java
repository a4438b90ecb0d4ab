package com.prinero.commonlib.previewtool;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview image: fitted to the view, zoomable by pinch or double tap and movable while zoomed. It
 * can grow out of its thumbnail's screen rect when the page opens, and, with dragging enabled, be
 * pulled down (or up) to leave the preview.
 */
public class SmoothImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 3f;

    private static int duration = 300;
    private static boolean fullscreen = false;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF tmpRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private boolean dragEnabled;
    private float sensitivity = .5f;
    private float dragOffsetY;
    private boolean dragging;
    private Rect pendingStartRect;
    private OnExitListener exitListener;
    private OnTapListener tapListener;
    private OnDragListener dragListener;

    /**
     * Called when the image was dragged far enough to leave the preview.
     */
    public interface OnExitListener {
        void onExit();
    }

    public interface OnTapListener {
        void onTap();
    }

    /**
     * progress runs from 0 (in place) to 1 (dragged as far as the exit threshold).
     */
    public interface OnDragListener {
        void onDrag(float progress);
    }

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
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
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the fitted size and twice that.
                float target = isZoomed() ? 1f : 2f;
                zoomBy(target / currentZoom(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(drawMatrix);
                } else if (dragEnabled && (dragging || e1 == null
                        || Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX()))) {
                    // Only a mostly vertical move starts a drag; sideways ones are left to the pager.
                    dragging = true;
                    dragOffsetY -= distanceY;
                    applyDrag();
                }
                return true;
            }
        });
    }

    /**
     * Length of the open and drag-back animations, in milliseconds, for every instance.
     */
    public static void setDuration(int duration) {
        SmoothImageView.duration = duration;
    }

    /**
     * Whether the preview runs without a status bar. The start rect of transformIn is measured
     * against this view's own position on screen, so it needs no correction for it.
     */
    public static void setFullscreen(boolean fullscreen) {
        SmoothImageView.fullscreen = fullscreen;
    }

    /**
     * sensitivity (0..1) scales the distance needed to leave: with .5 a drag over a quarter of the
     * view's height exits.
     */
    public void setDrag(boolean enabled, float sensitivity) {
        this.dragEnabled = enabled;
        this.sensitivity = sensitivity;
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Grows the image out of startRect (screen coordinates of its thumbnail) to its fitted place.
     * Runs once the view is laid out and the image is set.
     */
    public void transformIn(Rect startRect) {
        pendingStartRect = startRect;
        startTransformIfReady();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a drawable before this class's fields exist.
        if (baseMatrix == null) {
            return;
        }
        resetBase();
        startTransformIfReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBase();
        startTransformIfReady();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (Math.abs(dragOffsetY) > exitDistance() && exitListener != null) {
                exitListener.onExit();
            } else {
                animateDragBack();
            }
        }
        // While zoomed the pager must not take the gesture, so the image can be moved.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || dragging || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Fits the drawable inside the view, centred, and shows it at that size.
     */
    private void resetBase() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.set(baseMatrix);
        dragOffsetY = 0;
        setImageMatrix(drawMatrix);
    }

    private void startTransformIfReady() {
        Drawable d = getDrawable();
        if (pendingStartRect == null || pendingStartRect.isEmpty() || d == null || getWidth() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF start = new RectF(pendingStartRect);
        start.offset(-location[0], -location[1]);
        pendingStartRect = null;
        // The thumbnail shows the image centre-cropped, so the start scale covers the start rect.
        final float startScale = Math.max(start.width() / d.getIntrinsicWidth(), start.height() / d.getIntrinsicHeight());
        final float startX = start.centerX() - d.getIntrinsicWidth() * startScale / 2;
        final float startY = start.centerY() - d.getIntrinsicHeight() * startScale / 2;
        baseMatrix.getValues(values);
        final float endScale = values[Matrix.MSCALE_X];
        final float endX = values[Matrix.MTRANS_X];
        final float endY = values[Matrix.MTRANS_Y];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float scale = startScale + (endScale - startScale) * f;
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(startX + (endX - startX) * f, startY + (endY - startY) * f);
                setImageMatrix(drawMatrix);
            }
        });
        animator.start();
    }

    private float currentZoom() {
        drawMatrix.getValues(values);
        float current = values[Matrix.MSCALE_X];
        baseMatrix.getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1f : current / values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        return currentZoom() > 1.01f;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = currentZoom();
        float target = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
        drawMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        keepInside();
        setImageMatrix(drawMatrix);
    }

    /**
     * Keeps the zoomed image over the view: an edge never moves inside the view while the image is
     * larger than it, and a smaller side stays centred.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        tmpRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(tmpRect);
        float dx = 0;
        float dy = 0;
        if (tmpRect.width() <= getWidth()) {
            dx = (getWidth() - tmpRect.width()) / 2 - tmpRect.left;
        } else if (tmpRect.left > 0) {
            dx = -tmpRect.left;
        } else if (tmpRect.right < getWidth()) {
            dx = getWidth() - tmpRect.right;
        }
        if (tmpRect.height() <= getHeight()) {
            dy = (getHeight() - tmpRect.height()) / 2 - tmpRect.top;
        } else if (tmpRect.top > 0) {
            dy = -tmpRect.top;
        } else if (tmpRect.bottom < getHeight()) {
            dy = getHeight() - tmpRect.bottom;
        }
        drawMatrix.postTranslate(dx, dy);
    }

    private float exitDistance() {
        return getHeight() * sensitivity / 2;
    }

    /**
     * Moves the fitted image by the drag offset and shrinks it a little, down to 80% at the exit
     * threshold.
     */
    private void applyDrag() {
        float progress = Math.min(1f, Math.abs(dragOffsetY) / Math.max(1f, exitDistance()));
        float scale = 1f - 0.2f * progress;
        drawMatrix.set(baseMatrix);
        drawMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        drawMatrix.postTranslate(0, dragOffsetY);
        setImageMatrix(drawMatrix);
        if (dragListener != null) {
            dragListener.onDrag(progress);
        }
    }

    private void animateDragBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(dragOffsetY, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragOffsetY = (float) animation.getAnimatedValue();
                applyDrag();
            }
        });
        animator.start();
    }
}
