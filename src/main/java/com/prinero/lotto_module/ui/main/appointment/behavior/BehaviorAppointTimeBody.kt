/*
 * Places this view directly below the head view plus the appointment-time card, then copies the
 * card's vertical translation onto it. onLayoutChild sets the resting position on each layout
 * pass. layoutDependsOn makes the card this view's dependency, so CoordinatorLayout calls
 * onDependentViewChanged whenever the card moves, and the list stays attached under it while
 * scrolling.
 */
package com.prinero.lotto_module.ui.main.appointment.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.lotto_module.R

/**
 * 约课时间列表布局在约课时间卡片下方，并跟随卡片的平移
 */
class BehaviorAppointTimeBody @JvmOverloads constructor(val context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private val head_id = R.id.head
    private val target_id = R.id.cl_appoint_time


    /**
     * 覆写onLayoutChild方法，用于布置子视图的位置。
     *
     * @param parent            父布局
     * @param child             当前布局的子视图
     * @param layoutDirection   布局方向
     * @return 返回true表示子视图已经被处理，无需再进行布局处理。
     */
    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        // 查找头部视图和目标视图
        val header = parent.findViewById<View>(head_id)
        val target = parent.findViewById<View>(target_id)

        // 计算目标视图的底部位置
        val target_lp = target.layoutParams as CoordinatorLayout.LayoutParams
        // The card's top margin is counted because the card sits that far below the head. For
        // example, a 200 head, a 120 card and a 16 margin give 336.
        val headerBottom = header.measuredHeight + target.measuredHeight + target_lp.topMargin

        // 获取当前布局的协调布局参数
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams

        // 计算子视图布局的左侧和右侧位置
        val left = lp.marginStart
        val right = child.measuredWidth + lp.marginEnd

        // 计算子视图布局的顶部和底部位置
        val top = headerBottom + lp.topMargin
        // Bottom leaves out lp.topMargin, so a nonzero top margin shortens the laid-out height by
        // that amount rather than shifting the view down.
        val bottom = headerBottom + child.measuredHeight

        // 布局子视图
        child.layout(left, top, right, bottom)

        // 返回true表示处理完毕
        return true
    }


    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency.id == target_id
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        val translationY: Float = dependency.translationY
        // The value is written only when it differs, which avoids redundant invalidation.
        // Returning true tells CoordinatorLayout that the child's position changed.
        if (child.translationY != translationY) {
            child.translationY = translationY
        }
        return true
    }
}
