/*
 * Lays out this view under the head view and slides it up and down by translationY during vertical
 * nested scrolling. onStartNestedScroll accepts only vertical scrolls. onNestedPreScroll handles
 * upward drags before the scrolling view does, moving the card up and consuming the drag until a
 * computed limit is reached. onNestedScroll takes the downward distance that the scrolling view
 * left unconsumed and moves the card back toward zero. The card's translationY is the value that
 * BehaviorAppointTimeBody copies.
 */
package com.prinero.lotto_module.ui.main.appointment.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.prinero.lotto_module.R

/**
 * 约课时间卡片布局在头部下方，随嵌套滑动上下平移
 */
class BehaviorAppointTimeCard @JvmOverloads constructor(val context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private val nestedScrollView = R.id.nested_scroll_view
    private val head_id = R.id.head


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
        // 查找头部视图
        val header = parent.findViewById<View>(head_id)

        // 获取当前布局的协调布局参数
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams

        // 计算子视图布局的左侧和右侧位置
        val left = lp.marginStart
        val right = child.measuredWidth + lp.marginEnd

        // 计算子视图布局的顶部和底部位置
        val top = header.measuredHeight + lp.topMargin
        // Both top and bottom add the top margin, so the child keeps its full measured height,
        // placed below the head plus the margin.
        val bottom = header.measuredHeight + child.measuredHeight + lp.topMargin

        // 布局子视图
        child.layout(left, top, right, bottom)

        // 返回true表示处理完毕
        return true
    }


    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {

        //bottomsheet 最大高度
        val bottomsheetMaxheight = coordinatorLayout.height

        //头部视图
        val head_view = coordinatorLayout.findViewById<View>(head_id)
        //内容高度
        val nestedScrollView = coordinatorLayout.findViewById<View>(nestedScrollView)

        //内容加标题的高度和
        val sum_height = head_view.height + child.height

        //最大平移距离
        var offsetY = sum_height + nestedScrollView.height - bottomsheetMaxheight
        // The limit is how far the content overflows the container: head plus card plus scroll
        // view height, minus the coordinator height. For example, 200 + 120 + 900 - 1000 gives
        // 220. If nothing overflows, the card never moves.
        if (offsetY <= 0) {
            return
        }
        // The card never moves up by more than the head plus card height. For example, an overflow
        // of 1500 with a sum of 320 is clamped to 320.
        if (offsetY > sum_height) {
            offsetY = sum_height
        }
        // An upward drag has a positive dy, so subtracting it moves the card up. For example,
        // translationY -50 with dy 30 gives -80.
        var preTransY: Float = child.translationY - dy
        // Downward drags (dy <= 0) are not consumed here, so the scrolling view handles them
        // first. The card comes back only through onNestedScroll, using the leftover distance.
        if (dy > 0) {
            /**
             * 上滑
             */
            if (-preTransY >= offsetY) {
                // 固定
                preTransY = -offsetY.toFloat()
            } else {
                //只要没到最大平移距离，都在移动
                consumed[1] = dy
            }
            // Once the card is pinned at the limit, consumed stays unset, so the scroll view takes
            // the whole drag from then on.
            if (child.translationY == preTransY) {
                return
            }
            child.translationY = preTransY
            return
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
        if (dyUnconsumed < 0) {
            /**
             * 下滑时未被消费的距离 dyUnconsumed < 0
             */
            // 当前平移减去未消费的距离，最多回到 0
            var toPositiveY = child.translationY - dyUnconsumed
            // Clamping at 0 keeps the card from moving below its laid-out position. For example,
            // translationY -40 with dyUnconsumed -60 gives 20, which is pinned to 0.
            if (toPositiveY >= 0) {
                // 固定
                toPositiveY = 0f
            }
            if (child.translationY == toPositiveY) {
                return
            }
            child.translationY = toPositiveY
            return
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        // 接受垂直方向的滑动
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }
}
