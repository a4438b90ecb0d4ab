/*
 * Watches touches on their way to child views and reports horizontal swipes through
 * Listener.leftMove or rightMove. Touches reach the GestureDetector only through
 * onInterceptTouchEvent, and once the detector reports a scroll, the layout takes the gesture from
 * its children.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout

class RecyclerWrapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    var listener: Listener? = null

    private var mGestureDetector: GestureDetector? =
        GestureDetector(getContext(), OnMyChartGestureListener())

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Since onDown is not overridden, the detector returns false for the down event, so
        // children still get taps. The first scroll in either direction returns true and
        // intercepts.
        return mGestureDetector?.onTouchEvent(ev) == true
    }

    interface Listener {
        fun leftMove()
        fun rightMove()
    }

    inner class OnMyChartGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX is the previous x minus the current x, so a finger moving left gives a
            // positive value: distanceX 12 with distanceY 3 calls leftMove.
            if(Math.abs(distanceX) > Math.abs(distanceY)){
                if(distanceX > 0){
                    listener?.leftMove()
                }
                else{
                    listener?.rightMove()
                }
            }

            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return true
        }
    }
}
