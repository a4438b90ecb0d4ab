/*
 * Image view that paints an ArrowDrawble on top of its normal image content; the drawable is
 * created with the white color resource and the value 48. onSizeChanged stretches the drawable's
 * bounds to the full view, and onDraw draws it after the image.
 */
package com.prinero.commonlib.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.prinero.commonlib.R

class ArrowImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyle: Int=0
):AppCompatImageView(context,attrs,defStyle) {
    val arrowDrawble=ArrowDrawble(
        ContextCompat.getColor(context,R.color.white),
        48
    )
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        arrowDrawble.setBounds(0,0,w,h)
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        arrowDrawble.draw(canvas!!)
    }

}
