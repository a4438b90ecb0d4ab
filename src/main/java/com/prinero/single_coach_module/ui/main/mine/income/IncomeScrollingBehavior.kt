/*
 * Drives the head_income header with vertical nested scrolls and makes the content view follow it.
 * Header translationY moves between 0 and a negative range of −(header height + record height/2 −
 * title height). Upward drags push the header up in onNestedPreScroll, and downward leftovers pull
 * it back in onNestedScroll. When a fling or drag ends, onUserStopDragging animates the header to
 * one end, using a Scroller stepped by a Handler-posted runnable. isScrolling stops
 * onStopNestedScroll from starting a second snap after a fling.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.Scroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.income.behavior.BaseBehavior
import com.prinero.single_coach_module.ui.main.mine.income.behavior.LoadMoreBehavior
import java.lang.ref.WeakReference
import kotlin.math.abs

class IncomeScrollingBehavior(val context: Context, val attrs: AttributeSet) : BaseBehavior<View>(context, attrs) {
    private var dependentView: WeakReference<View>? = null
    var titleHeight = 0
    var recordHeight = 0
    var dependentViewHeight = 0
    val scroller = Scroller(context)
    val handler = Handler()
    private var isExpanded = false
    private var isScrolling = false
    private var isInitial = true
    /**
     * Re-posts itself until the scroller finishes, applying currY to the header each step. It then
     * records whether the header ended away from 0 and clears isScrolling.
     */
    private val flingRunnable = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                dependentView?.get()!!.translationY = scroller.currY.toFloat()
                handler.post(this)
            } else {
                isExpanded = dependentView?.get()!!.translationY.toInt() != 0
                isScrolling = false
            }

        }
    }

    /**
     * Besides the header, any sibling using LoadMoreBehavior counts as a dependency.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val behavior = getBehavior(dependency)
        if (dependency.id == R.id.head_income)
            dependentView = WeakReference(dependency)
        return dependency.id == R.id.head_income || behavior is LoadMoreBehavior
    }

    override fun layoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            if (childAt.id == R.id.cl_title)
                titleHeight = childAt.measuredHeight
            if (childAt.id == R.id.cl_record)
                recordHeight = childAt.measuredHeight

        }
        dependentViewHeight = dependentView?.get()?.height ?: 0
        // The child's height is the parent height − record height/2 − title height, e.g. 1800 −
        // 100 − 150 = 1550. At full range, its top lands at title height + record height/2 and its
        // bottom at the parent's bottom.
        child.layout(0, dependentViewHeight + recordHeight, parent.width, parent.height + recordHeight / 2 + dependentViewHeight - titleHeight)

    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Until the first nested scroll is accepted, dependency changes are ignored, leaving the
        // initial layout untouched.
        if (isInitial) {
            return true
        }

        val behavior = getBehavior(dependency)
        if (behavior is LoadMoreBehavior) {
            val currentRange = behavior.currentRange()
            dependentView?.get()?.let {
                // Parks the child at the fully scrolled position, shifted by the value
                // LoadMoreBehavior.currentRange() returns.
                child.translationY = -(it.height + recordHeight / 2 - titleHeight).toFloat() + currentRange
            }
        } else
            child.translationY = dependency.translationY
        return true
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View,
                                     directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {

        return (nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedScrollAccepted(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int) {
        // Aborting marks the scroller finished, so the runnable's next run exits its loop.
        isInitial = false
        scroller.abortAnimation()
        isScrolling = false
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Downward drags are left to the content first and handled in onNestedScroll.
        if (dy < 0)
            return
        val view = dependentView?.get()
                ?: return
        val currentTranslationY = view.translationY
        val translationY = -(view.height + recordHeight / 2 - titleHeight)
        val value = currentTranslationY - dy
        // With a range of −550, a header at −500 and dy 40 goes to −540 and consumes all of it.
        // With dy 60 the header stays put and the content scrolls.
        if (value > translationY) {

            view.translationY = value
            consumed[1] = dy
        }

    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        // Only unconsumed downward scroll, which is negative, is used. That happens after the
        // content has reached its top.
        if (dyUnconsumed > 0)
            return
        val view = dependentView?.get()
                ?: return
        val value = view.translationY - dyUnconsumed
        // The header stops short of 0. At −20 with −30 unconsumed, the value 10 is not applied.
        if (value < 0) {
            view.translationY = value
        }

    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return onUserStopDragging(velocityY)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        if (!isScrolling) {

            // A velocity of 800 falls within the slow branch, so the snap goes to the nearer end.
            onUserStopDragging(800f)
        }
    }

    // Snaps the header either back to 0 or to the fully scrolled range.
    private fun onUserStopDragging(velocity_: Float): Boolean {
        val view = dependentView?.get()
                ?: return true
        val translationY = view.translationY
        val range = -(view.height + recordHeight / 2 - titleHeight)

        // A header already at 0 or at range is left alone.
        if (translationY != 0f && translationY.toInt() != range) {
            val willExpand: Boolean
            var velocity = velocity_
            if (abs(velocity) <= 800) {
                // This picks the nearer end. With a header at −300 and range −550, 300 ≥ 250, so
                // it snaps to range.
                willExpand = abs(translationY) >= abs(translationY - range)
            } else {
                willExpand = velocity > 0
            }
            if (willExpand) {
                // From here on, velocity holds the snap target rather than a speed.
                velocity = range.toFloat()
            } else {
                velocity = 0f
            }
            // Scrolls from the current offset by target − current over the system short animation
            // time.
            scroller.startScroll(0, translationY.toInt(), 0, (velocity - translationY).toInt(), context.resources.getInteger(android.R.integer.config_shortAnimTime))
            handler.post(flingRunnable)
            isScrolling = true
            return true
        }
        return false
    }

}
