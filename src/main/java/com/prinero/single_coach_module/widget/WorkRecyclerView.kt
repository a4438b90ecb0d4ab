/*
 * RecyclerView that keeps normal drag scrolling but returns false from fling, so a released swipe
 * starts no momentum scroll.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class WorkRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defaultStyle: Int = 0
) : RecyclerView(context, attrs, defaultStyle) {
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return super.onTouchEvent(e)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        //不允许惯性滑动
        return false
    }
}
