/*
 * Extends NotSlideViewPager with a clickable flag, a click listener and the platform touch slop;
 * the code here only stores these values.
 */
package com.prinero.pos.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewConfiguration

import com.prinero.pos.ui.NotSlideViewPager

class ClickViewPager(context: Context, attrs: AttributeSet) : NotSlideViewPager(context, attrs) {
    var isPagerClickable = false
    var listener: OnPagerClickListener? = null

    var mTouchSlop: Int
    init {
        // 表示控件移动的最小距离，手移动的距离大于这里的才算是滑动
        val configuration = ViewConfiguration.get(context)
        // The value is scaled to screen density, so this threshold is in pixels.
        mTouchSlop = configuration.scaledTouchSlop
    }

    fun setPagerClickListener(listener: OnPagerClickListener) {
        this.listener = listener
    }

    interface OnPagerClickListener {
        fun onClick()
    }
}
