/*
 * Draws a donut chart. setData sums the absolute segment values, onSizeChanged derives the ring
 * geometry, and onDraw sweeps one arc per segment clockwise from the top, sized by that segment's
 * share of the total.
 */
package com.prinero.single_coach_module.widget.lesson_ring

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.min

class LessonRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) :
    View(context, attrs, style) {

    private val TAG = "LessonRingView"
    private val data = ArrayList<LessonRingData>()
    private var ringRadius = 0
    private var innerRadius = 0
    private var totalValue = 0f
    private val rectF = RectF() // 圆弧的外接矩形边界
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (null == canvas) {
            return
        }

        if (data.isEmpty()) {
            canvas.drawColor(ContextCompat.getColor(context, android.R.color.transparent))
            return
        }

        // Moves the origin to the view centre, which onMeasure's square sizing places at
        // ringRadius on both axes; rectF is centred there.
        canvas.translate(ringRadius.toFloat(), ringRadius.toFloat())

        //默认从0°开始，改成从-90°开始(顺时针)
        canvas.rotate(-90f)

        // If every value is zero, one faint full circle is drawn, which avoids dividing by zero.
        if (totalValue == 0f) {
            paint.color = Color.parseColor("#0dFFFFFF")
            canvas.drawArc(rectF, 0f, 360f, false, paint)
            return
        } else {
            data.indices.forEach { i ->
                val data = data[i]
                paint.color = Color.parseColor(data.color)
                // Values 1 and 3 give sweeps of 90 and 270. Each arc is drawn one degree longer,
                // while the canvas rotates by the unpadded sweep, so the next arc starts where
                // this one ends.
                val radius = abs(data.value / totalValue) * 360
                Log.e(TAG, "onDraw: radius : $radius")
                if (radius > 0) {
                    canvas.drawArc(
                        rectF,
                        0.0f,
                        radius + 1,
                        false,
                        paint
                    )
                }
                canvas.rotate(radius)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val size = min(width, height)
        setMeasuredDimension(size, size)
    }

    //在这里做初始化操作
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A 200 px view gives ringRadius 100, innerRadius 60 and stroke 40. Because the stroke is
        // centred on its path, rectF is inset by 20 to span -80..80, so the ring covers radii 60
        // to 100.
        ringRadius = min(w, h) / 2
        //内圆半径为环半径的0.6倍
        innerRadius = (ringRadius * 0.6).toInt()
        //描边宽度即环的宽度
        paint.strokeWidth = (ringRadius - innerRadius).toFloat()
        rectF.set(
            -ringRadius.toFloat() + paint.strokeWidth / 2,
            -ringRadius.toFloat() + paint.strokeWidth / 2,
            ringRadius.toFloat() - paint.strokeWidth / 2,
            ringRadius.toFloat() - paint.strokeWidth / 2
        )
    }


    /**
     * Absolute values mean a negative entry still takes a positive share.
     */
    fun setData(_data: ArrayList<LessonRingData>) {
        data.clear()
        data.addAll(_data)
        totalValue = 0f
        data.indices.forEach { i ->
            totalValue += abs(data[i].value)
        }
        invalidate()
    }

}
