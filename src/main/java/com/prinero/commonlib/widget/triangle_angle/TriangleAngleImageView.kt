/*
 * Image view that paints a TriangleAngleDrawable over its normal image. The color comes from the
 * styled attribute, falling back to the theme's textColor0. onSizeChanged stretches the drawable
 * over the whole view. onDraw paints it after the superclass, so the triangle sits on top of the
 * image.
 */
package com.prinero.commonlib.widget.triangle_angle

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

class TriangleAngleImageView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet?,    defaultStyle : Int = 0)
    : AppCompatImageView(context, attrs, defaultStyle) {

    private var drawable: TriangleAngleDrawable? = null

    init {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.TriangleAngleImageView)
        val color = typedArray?.getColor(R.styleable.TriangleAngleImageView_color, CommonUtil.getColorByTheme(context, R.attr.textColor0))
        typedArray?.recycle()

        // Makes sure onDraw is called, so the triangle is painted.
        setWillNotDraw(false)

        // Falls back to the theme's textColor0 when no styled attributes could be read.
        drawable = TriangleAngleDrawable(color ?: CommonUtil.getColorByTheme(context, R.attr.textColor0))
    }

    // Named apart from ImageView.getDrawable() to avoid overriding it
    fun getTriangleDrawable(): TriangleAngleDrawable? {
        return drawable
    }

    // A drawable set here only gets its bounds at the next onSizeChanged. Until then it keeps
    // whatever bounds it already had, and the view is not invalidated.
    fun setDrawable(drawable: TriangleAngleDrawable?) {
        this.drawable = drawable
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sizing the drawable to the full view makes its path span the view, since bounds changes
        // rebuild the path.
        this.drawable?.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (null != canvas) {
            drawable?.draw(canvas)
        }
    }
}
