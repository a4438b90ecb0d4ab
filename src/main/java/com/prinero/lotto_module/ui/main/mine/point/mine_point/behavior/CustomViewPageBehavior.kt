/*
 * Measures and positions the pager view so that it sits right under nested_scrollview and follows
 * it as that view moves. onMeasureChild first measures the head view against the window size. It
 * then gives the child the parent's specs, minus the head height plus 50dp. onLayoutChild places
 * the child below the scrollview's measured height. onDependentViewChanged keeps the child's y at
 * the scrollview's bottom edge plus its translation.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.behavior

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R

/**
 * 自定义viewpager behavior dependent
 * 依赖nestedscollview
 */
class CustomViewPageBehavior @JvmOverloads constructor(
        private val context: Context? = null,
        attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun onMeasureChild(parent: CoordinatorLayout, child: View,
                                parentWidthMeasureSpec: Int, widthUsed: Int,
                                parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        val headView = parent.findViewById<View>(R.id.head)
        // The context must be an Activity: a null or any other context makes this cast throw.
        val width = View.MeasureSpec.makeMeasureSpec(CommonUtil.getWindowSize(
                context as Activity).x, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(CommonUtil.getWindowSize(
                context).y, View.MeasureSpec.AT_MOST)
        parent.onMeasureChild(headView, width, 0, height, 0) // 测量头部
        // heightUsed marks this much height as already taken, so the child is measured with that
        // much less room.
        parent.onMeasureChild(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec,
                headView.measuredHeight + CommonUtil.dp2px(context, 50f)) // 测量子布局
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val nestedScrollView = parent.findViewById<View>(R.id.nested_scrollview)
        val left = 0
        val top = nestedScrollView.measuredHeight
        val right = parent.measuredWidth
        val bottom = nestedScrollView.measuredHeight + child.measuredHeight
        // 安排子布局所在的位置
        child.layout(left, top, right, bottom)
        return true
    }

    /**
     * Declaring this dependency makes CoordinatorLayout call onDependentViewChanged whenever
     * nested_scrollview moves or resizes, including the translationY changes CustomMiddleBehavior
     * makes.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 当nestedScrollView变化时,更新details的y值
        return dependency.id == R.id.nested_scrollview
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View,
                                        dependency: View): Boolean {
        // 获取nestedScrollView的底部 = view的顶部
        val translationY = dependency.bottom + dependency.translationY
        // Example: a dependency with bottom 800 and translationY -400 puts the child at y 400.
        if (child.y == translationY) {
            return true
        }
        child.y = translationY
        return true
    }
}
