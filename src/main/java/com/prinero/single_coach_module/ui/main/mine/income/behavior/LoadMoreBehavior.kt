package com.prinero.single_coach_module.ui.main.mine.income.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Keeps the footer just below the bottom edge of the CoordinatorLayout. Scrolling past the end of
 * the list pulls it up; releasing it fully shown starts a load, otherwise it slides back.
 */
class LoadMoreBehavior(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<LoadMoreFooterView>(context, attrs) {

    private var footer: LoadMoreFooterView? = null

    /**
     * Current pull of the footer in pixels: 0 when hidden, minus its height when fully shown.
     */
    fun currentRange(): Int {
        return footer?.translationY?.toInt() ?: 0
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: LoadMoreFooterView, layoutDirection: Int): Boolean {
        footer = child
        child.layout(0, parent.height, parent.width, parent.height + child.measuredHeight)
        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: LoadMoreFooterView, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0 && !child.isLoading()
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: LoadMoreFooterView, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        // 向下滑动时先把露出的底部收回去
        if (dy < 0 && child.translationY < 0 && !child.isLoading()) {
            val transY = Math.min(0f, child.translationY - dy)
            consumed[1] = (child.translationY - transY).toInt()
            child.translationY = transY
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: LoadMoreFooterView, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int
    ) {
        // Only the scroll left over at the end of the list pulls the footer, and only by touch.
        if (dyUnconsumed > 0 && type == ViewCompat.TYPE_TOUCH && !child.isLoading()) {
            child.translationY = Math.max(-child.height.toFloat(), child.translationY - dyUnconsumed)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: LoadMoreFooterView, target: View, type: Int) {
        if (child.isLoading()) return
        if (child.height > 0 && child.translationY <= -child.height) {
            child.startLoadMore()
        } else {
            child.animate().translationY(0f).start()
        }
    }
}
