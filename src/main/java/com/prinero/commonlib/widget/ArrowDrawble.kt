package com.prinero.commonlib.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Right-pointing chevron centred in its bounds. arrowSize is the chevron's height in pixels; it
 * shrinks to the bounds when they are smaller.
 */
class ArrowDrawble(
    color: Int,
    private val arrowSize: Int
) : Drawable() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    val path: Path = Path()

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        if (null == bounds) return

        val h = minOf(arrowSize, bounds.width(), bounds.height()).toFloat()
        // The chevron is half as wide as it is tall, e.g. 48px tall spans 24px across.
        val halfW = h / 4
        val halfH = h / 2
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        paint.strokeWidth = h / 12

        path.reset()
        path.moveTo(cx - halfW, cy - halfH)
        path.lineTo(cx + halfW, cy)
        path.lineTo(cx - halfW, cy + halfH)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
