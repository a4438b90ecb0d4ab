/*
 * Wraps its children in a LinearLayout that sees touch gestures before they do. Taps are passed on
 * to the children, but the layout takes over drags and reports sideways ones to a Listener as
 * leftMove or rightMove.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout

class RecyclerWrapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
        LinearLayout(context, attrs, def) {
    private val mGestureDetector = GestureDetector(context, OnMyChartGestureListener())
    var listener: Listener? = null

    /**
     * An event the detector reports as handled makes this view take the gesture away from its
     * children. A plain tap returns false, so it stays with them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mGestureDetector.onTouchEvent(ev)
    }

    inner class OnMyChartGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Only mostly-horizontal scrolls notify the listener. distanceX is the old x minus the
            // new x, so a finger moving from 200 to 180 gives 20 and calls leftMove. Vertical
            // scrolls still return true and are intercepted.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (distanceX > 0) {//向左移动
                    listener?.leftMove()
                } else {//向右移动
                    listener?.rightMove()
                }
            }

            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return true
        }
    }

    interface Listener {
        fun leftMove()
        fun rightMove()
    }
}
