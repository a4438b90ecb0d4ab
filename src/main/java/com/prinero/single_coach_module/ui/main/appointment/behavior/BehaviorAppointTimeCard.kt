/*
 * Places a card under the head view and slides it up while a vertical nested scroll pushes content
 * upward, then slides it back down when a downward scroll is left over. onNestedPreScroll handles
 * upward finger motion. It moves the card up to a limit worked out from the heights of the head,
 * the card, nested_scroll_view and the parent, and it consumes the scroll until that limit is
 * reached. onNestedScroll turns downward scroll the scroll view could not use into downward
 * translation, capped at 0.
 */
package com.prinero.single_coach_module.ui.main.appointment.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.prinero.single_coach_module.R

class BehaviorAppointTimeCard @JvmOverloads constructor(
    val context: Context? = null,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val head: View = parent.findViewById(R.id.head)
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        val left: Int = lp.marginStart
        child.layout(left, head.measuredHeight + lp.topMargin, child.measuredWidth + lp.marginEnd, head.measuredHeight + child.measuredHeight + lp.topMargin)
        return true
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        val parentHeight = coordinatorLayout.height
        val head: View = coordinatorLayout.findViewById(R.id.head)
        val nsv: View = coordinatorLayout.findViewById(R.id.nested_scroll_view)


        // Example: parent 1000, head 200, card 300, nsv 900. That gives 500 here and 900 + 500 -
        // 1000 = 400 below.
        val maxTranslateY = head.height + child.height
        var maxTranslateY2 = nsv.height + maxTranslateY - parentHeight
        // When the scroll view fits within the parent, the result is zero or less and the card
        // never moves.
        if (maxTranslateY2 <= 0) {
            return
        } else if (maxTranslateY2 > maxTranslateY) {
            maxTranslateY2 = maxTranslateY
        }
        var y = child.translationY - dy
        // Downward scrolls go to the scroll view first and come back through onNestedScroll as
        // unconsumed distance.
        if (dy > 0) {
            // At the limit nothing is consumed, so the rest of dy scrolls the inner view. Example:
            // translation -350 and dy 80 give y = -430, which is clamped to -400.
            if (-y >= maxTranslateY2) {
                y = -maxTranslateY2.toFloat()
            } else {
                consumed[1] = dy
            }
            if (child.translationY == y) return
            child.translationY = y
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // A negative value means the scroll view is already at its top and the finger is still
        // pulling down. Subtracting it moves the card down, capped at 0.
        if (dyUnconsumed < 0) {
            var y = child.translationY - dyUnconsumed
            if (y >= 0) y = 0f
            if (child.translationY == y) return
            child.translationY = y
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted, so the two scroll callbacks above run only
        // for them.
        return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

}
