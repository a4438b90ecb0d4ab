/*
 * Draws a page indicator as a centred row of dots. init sets how many dots there are, setSelect
 * moves the highlight and isRoundRect turns the selected dot into a wider bar. Each of these asks
 * for a redraw, and the two that change the row's width also ask for a new layout. onMeasure and
 * onDraw both use contentWidth, so the measured size and the drawn row agree.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

/**
 * Page indicator: one dot per page, centred in the view. The selected dot takes the brand colour;
 * with isRoundRect = true it is drawn as a wider rounded bar.
 */
class CircleIndecatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var count = 0
    private var selected = 0

    private val radius = CommonUtil.dp2px(context, 3f).toFloat()
    private val space = CommonUtil.dp2px(context, 6f).toFloat()
    private val selectedWidth = CommonUtil.dp2px(context, 14f).toFloat()

    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = CommonUtil.getColorByTheme(context, R.attr.textColor2)
    }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = CommonUtil.getColorByTheme(context, R.attr.brandColor)
    }
    private val rect = RectF()

    /**
     * 设置指示点个数
     */
    fun init(count: Int) {
        this.count = count
        // If the count shrinks below the selection, the highlight falls back to the first dot.
        // With count 0, selected becomes 0 but no dots are drawn.
        if (selected >= count) selected = 0
        requestLayout()
        invalidate()
    }

    var isRoundRect = false
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * 选中第 position 个点，超出范围时不变
     */
    fun setSelect(position: Int) {
        // Only positions from 0 up to count minus one are accepted, so every call before init
        // (count 0) does nothing.
        if (position < 0 || position >= count) return
        selected = position
        invalidate()
    }

    private fun contentWidth(): Float {
        if (count == 0) return 0f
        val selectedItem = if (isRoundRect) selectedWidth else radius * 2
        // Example: with count 4, three gaps add 3×6dp of dots and 3×6dp of space. That gives
        // 14+36=50dp with the bar, or 6+36=42dp with circles.
        return selectedItem + (count - 1) * radius * 2 + (count - 1) * space
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize follows an exact or at-most spec from the parent; otherwise it uses the
        // content plus padding. The height is one dot's diameter plus padding.
        val width = resolveSize((contentWidth() + paddingLeft + paddingRight).toInt(), widthMeasureSpec)
        val height = resolveSize((radius * 2 + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The row is centred in the full view width, so padding changes the measured size but not
        // where the dots are drawn.
        var left = (width - contentWidth()) / 2
        val centerY = height / 2f
        for (i in 0 until count) {
            if (i == selected) {
                if (isRoundRect) {
                    // The bar has the dots' height, and its corner radius equals the dot radius,
                    // so its ends are half circles.
                    rect.set(left, centerY - radius, left + selectedWidth, centerY + radius)
                    canvas.drawRoundRect(rect, radius, radius, selectedPaint)
                    left += selectedWidth + space
                } else {
                    canvas.drawCircle(left + radius, centerY, radius, selectedPaint)
                    left += radius * 2 + space
                }
            } else {
                canvas.drawCircle(left + radius, centerY, radius, normalPaint)
                left += radius * 2 + space
            }
        }
    }
}
