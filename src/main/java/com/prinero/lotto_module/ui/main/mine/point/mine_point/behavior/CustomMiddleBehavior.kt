/*
 * Lays the middle view out under the head view and slides it with translationY during vertical
 * nested scrolls, until only a strip as tall as the tab layout stays in view. onLayoutChild caches
 * the head and tab heights. onNestedPreScroll reads the tab height, so a layout pass has to come
 * first. Upward scrolls are taken before the scrolling view moves. Downward scrolls arrive only as
 * leftover distance once that view can scroll no further.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.prinero.lotto_module.R

class CustomMiddleBehavior @JvmOverloads constructor(
        val context: Context? = null,
        attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private var headViewHeight = 0
    private var tabLayoutHeight = 0
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val headView = parent.findViewById<View>(R.id.head)
        headViewHeight = headView.measuredHeight
        val tabLayout = parent.findViewById<View>(R.id.cl_pager_table)
        tabLayoutHeight = tabLayout.measuredHeight
        val nestedScrollView = parent.findViewById<View>(R.id.nested_scrollview)
        val left = 0
        val top = headViewHeight
        val right = parent.measuredWidth
        // The child takes the nested_scrollview's measured height and starts right below the head
        // view.
        val bottom = headViewHeight + nestedScrollView.measuredHeight
        // 安排子布局所在的位置

        child.layout(left, top, right, bottom)
        // Returning true tells CoordinatorLayout the child is placed, so its default layout is
        // skipped.
        return true
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val minOffset = child.height - tabLayoutHeight
        val translationY = child.translationY - dy
        if (dy > 0) {
            var realTranslationY = 0f
            // Example: child height 500 and tab height 100 give minOffset 400. At translationY
            // -350 with dy 80, the target of -430 overshoots, so the child stops at -400. consumed
            // is left untouched, so the scrolling view keeps all 80 px.
            if (-translationY >= minOffset) realTranslationY = (-minOffset).toFloat() else {
                consumed[1] = dy
                realTranslationY = translationY
            }
            if (child.translationY == realTranslationY) {
                return
            }
            child.translationY = realTranslationY
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // 尚未消费的情况。dyUnconsumed如果小于0说明是往下拉
        if (dyUnconsumed < 0) {
            // Example: from -400, a dyUnconsumed of -150 gives -250. From -50, the same pull gives
            // 100, which is clamped to 0.
            var translationY = child.translationY - dyUnconsumed
            // header最大滑动距离
            if (translationY >= 0) {
                translationY = 0f
            }
            if (child.translationY == translationY) {
                return
            }
            child.translationY = translationY
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View,
                                     directTargetChild: View, target: View, axes: Int,
                                     type: Int): Boolean {
        // Only vertical nested scrolls are accepted; horizontal ones never reach the scroll
        // callbacks.
        if (axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) {
            return true
        }
        return false
    }


}
