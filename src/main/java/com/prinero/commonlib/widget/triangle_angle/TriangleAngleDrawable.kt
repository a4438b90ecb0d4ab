/*
 * Fills a right triangle in a single paint color. Its right angle sits in the bottom-right corner
 * of the bounds. onBoundsChange rebuilds the shared path and draw only paints it, so bounds must
 * be set before the first draw or nothing shows.
 */
package com.prinero.commonlib.widget.triangle_angle

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class TriangleAngleDrawable(
    color: Int,
) : Drawable() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
    }

    val path: Path = Path()

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        // With null bounds the previous path is kept unchanged.
        if(null == bounds) return

        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()

        path.reset()
        // Bottom-left, bottom-right, top-right: for a 100x40 bound the vertices are (0,40),
        // (100,40) and (100,0).
        path.moveTo(0f, h)
        path.lineTo(w, h)
        path.lineTo(w, 0f)
        path.close()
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

    /**
     * The top-left half of the bounds stays uncovered.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
