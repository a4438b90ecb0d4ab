/*
 * Places its child just below the head view and moves it with translationY during vertical nested
 * scrolls. Scrolling up slides the child up until only the tab layout's height stays visible.
 * Downward scroll that the target leaves unconsumed slides it back to its laid-out position.
 * onLayoutChild stores the head and tab heights that onNestedPreScroll reads, so until a layout
 * pass has run, the upward limit is computed with a tab height of 0.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.prinero.single_coach_module.R

class CustomMiddleBehavior @JvmOverloads constructor(val context: Context? =null, attributeSet: AttributeSet? =null): CoordinatorLayout.Behavior<View>(context,attributeSet) {
    private var headViewHeight = 0

    private var tabLayoutHeight = 0

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val headView = parent.findViewById<View>(R.id.head)
        headViewHeight = headView.measuredHeight//获取HeadView的测量高度

        val tabLayout = parent.findViewById<View>(R.id.cl_pager_table)
        tabLayoutHeight = tabLayout.measuredHeight//获取TabLayout的高度

        val viewPager = parent.findViewById<View>(R.id.nested_scrollview)
        /**
         * 放置child, 顶部距离父ViewGroup为HeadView的高度, 左边为父ViewGroup左边
         * 右边为父ViewGroup宽度, 底部为HeadView的高度加nested_scrollview的测量高度
         */
        child.layout(0,
                headViewHeight,
                parent.measuredWidth,
                headViewHeight + viewPager.measuredHeight)
        return true
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        //将整个控件整体向上滑动
        val maxScrollDistance = child.height-tabLayoutHeight//最大滑动高度, 等于child的高度减去TabLayout的高度
        // Example: with translationY at -100 and dy at 30, the new value is -130.
        var newTranslationY = child.translationY - dy//通过child.getTranslationY()先获取已经位移的距离

        if (dy > 0) {//dy > 0代表向上滑动, dy < 0 代表向下滑动
            // Once the limit is reached, the position is clamped and consumed[1] stays 0, so the
            // whole dy passes on and the scrolling target scrolls its own content.
            if (-newTranslationY >= maxScrollDistance) {
                newTranslationY = -maxScrollDistance.toFloat()//最大上移距离只能为-maxScrollDistance
            }else{
                consumed[1] = dy//将消费的位移添加到consumed[1]
            }
            if (child.translationY == newTranslationY) { return }
            child.translationY = newTranslationY
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        //将整个控件整体向下移动

        if(dyUnconsumed < 0 ){//dyUnconsumed < 0 代表下滑时未消费的距离
            // dyUnconsumed is negative, so subtracting it moves the child down. Example: -20 minus
            // -50 gives 30, which is then clamped to 0 so the child never drops below its laid-out
            // top.
            var newTranslationY = child.translationY - dyUnconsumed
            if(newTranslationY >=0 ){
                newTranslationY = 0.0f
            }
            if (child.translationY == newTranslationY) { return }
            child.translationY = newTranslationY
        }
    }

    /**
     * Only scrolls that include the vertical axis are taken, so the two scroll callbacks above
     * never see purely horizontal scrolls.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        //判断是否处理滑动事件
        val startNestedScroll = (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
        return startNestedScroll
    }
}
