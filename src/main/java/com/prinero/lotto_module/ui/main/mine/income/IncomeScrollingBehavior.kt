/*
 * Collapses the head_income view in response to nested vertical scrolling and keeps the content
 * view attached below it. Upward pre-scroll pushes the head up, down to minus (head height + half
 * the record height - title height). Leftover downward scroll pulls it back toward 0. On release
 * or fling, a Scroller driven by Handler posts animates the head to one of the two ends. The
 * content follows the head's translationY, or sits at the collapsed offset plus currentRange()
 * when the dependency uses LoadMoreBehavior.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.Scroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.income.behavior.BaseBehavior
import com.prinero.lotto_module.ui.main.mine.income.behavior.LoadMoreBehavior
import java.lang.ref.WeakReference

class IncomeScrollingBehavior(val context: Context, val attrs: AttributeSet) : BaseBehavior<View>(context, attrs) {

    /**
     * Set when the settle animation ends: true if the head stopped anywhere other than 0.
     */
    private var isExpanded = false
    private var dependentView: WeakReference<View>? = null
    var recordHeight = 0
    var titleHeight = 0
    val scroller = Scroller(context)
    val handler = Handler()
    var dependentViewHeight: Int = 0
    /**
     * Stays true until the first nested scroll is accepted; until then onDependentViewChanged
     * leaves the child alone.
     */
    private var isInitial = true
    /**
     * True while flingRunnable animates, so onStopNestedScroll does not start a second settle
     * after a fling.
     */
    private var isScrolling = false

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val behavior = getBehavior(dependency)
        if (dependency.id == R.id.head_income){
            dependentView = WeakReference(dependency)
        }
        // Depends on the head and on any sibling whose behavior is a LoadMoreBehavior.
        return dependency.id == R.id.head_income || behavior != null && behavior is LoadMoreBehavior
    }

    override fun layoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            if (childView.id == R.id.cl_title){
                titleHeight = childView.measuredHeight
            }
            if (childView.id == R.id.cl_record){
                recordHeight = childView.measuredHeight
            }
        }
        dependentViewHeight = if (dependentView?.get()!=null) dependentView?.get()!!.height else 0
        // Example: parent 1800, head 600, record 200, title 150 gives top 800 and bottom 2350;
        // collapsed by 550, the content spans 250 to 1800, below the record bar and ending at the
        // parent's bottom.
        child.layout(
            0,
            dependentViewHeight+recordHeight,
            parent.width,
            parent.height+recordHeight/2+dependentViewHeight - titleHeight
        )
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        if (isInitial) return true
        val behavior = getBehavior(dependency)
        if (behavior != null && behavior is LoadMoreBehavior) {
            val range = behavior.currentRange()
            val dependentView = dependentView?.get() ?: return true
            // With range 0 the child sits at the fully collapsed offset, for example -550.
            child.translationY = (- (dependentView.height+recordHeight/2-titleHeight)).toFloat() + range
        }else{
            child.translationY = dependency.translationY
        }
        return true
    }

    override fun onNestedScrollAccepted(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ) {
        isInitial = false
        // Stops any running settle so the finger takes over immediately.
        scroller.abortAnimation()
        isScrolling = false
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int,
        dy: Int, consumed: IntArray, type: Int
    ) {
        // Downward finger movement is left to the content first; onNestedScroll receives what the
        // content leaves over.
        if (dy < 0) {
            return//往下滑
        }
        val dependentView = dependentView?.get()
        dependentView?.apply {
            val currentTransY = translationY
            val minTransY = -(dependentView.height+recordHeight/2-titleHeight).toFloat()
            val realTransY = currentTransY - dy
            // The move is all or nothing: at -540 with dy 20 the result -560 is past -550, so
            // nothing is consumed and the content scrolls instead.
            if (realTransY > minTransY) {
                translationY = realTransY
                consumed[1] = dy
            }
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View,
        target: View, dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, type: Int
    ) {
        // Only negative leftovers, meaning the content has reached its top, pull the head down.
        if (dyUnconsumed > 0) {
            return//往上滑
        }
        val dependentView = this.dependentView?.get()
        if (dependentView != null) {
            val realTransY = dependentView.translationY - dyUnconsumed.toFloat()
            // Example: -100 with -30 becomes -70; a result of 0 or above is rejected, so the head
            // is left where it was.
            if (realTransY < 0) {
                dependentView.translationY = realTransY
            }
        }
    }


    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean {
        // The fling velocity decides which end the head settles to.
        return onUserStopDragging(velocityY)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        if (!isScrolling) {
            // A plain release passes 800, which is at the threshold, so the nearest-end rule
            // applies.
            onUserStopDragging(800f)
        }
    }

    private fun onUserStopDragging(velocity: Float): Boolean {
        val dependentView = this.dependentView?.get()
        if (dependentView != null) {
            val currentTransY = dependentView.translationY
            val maxTransY = 0
            val minTransY = -(dependentView.height+recordHeight/2-titleHeight)
            var toExpand = false
            // Animates only when the head rests between its two ends.
            if (currentTransY != 0f && currentTransY.toInt() != -(dependentView.height+recordHeight/2-titleHeight)) {
                if (Math.abs(velocity) <= 800f) {
                    // Example: min -550, current -300: 300 ≥ 250, so the target is -550.
                    toExpand = Math.abs(currentTransY) >= Math.abs(currentTransY - minTransY)
                } else {
                    // Fast flings go by direction: positive velocity targets minTransY, negative
                    // targets 0.
                    toExpand = velocity > 0
                }
                val targetTransY = (if (toExpand) minTransY else maxTransY).toFloat()

                scroller.startScroll(
                    0, currentTransY.toInt(), 0,
                    (targetTransY - currentTransY).toInt(), context.resources.getInteger(android.R.integer.config_shortAnimTime).toInt()
                )

                handler.post(flingRunnable)

                isScrolling = true

                // True consumes the fling; false, with the head already at an end, lets the
                // content fling.
                return true
            } else {
                return false
            }
        }
        return true
    }

    private val flingRunnable = object : Runnable {

        override fun run() {
            // Each frame moves the head, which in turn drives the dependents'
            // onDependentViewChanged, and reposts until the Scroller finishes.
            if (scroller.computeScrollOffset()) {
                dependentView?.get()!!.translationY = scroller.currY.toFloat()
                handler.post(this)
            } else {
                isExpanded = dependentView?.get()!!.translationY.toInt() != 0
                isScrolling = false
            }
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Only vertical nested scrolls are accepted.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }
}
