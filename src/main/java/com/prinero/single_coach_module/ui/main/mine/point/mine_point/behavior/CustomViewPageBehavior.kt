/*
 * Stacks its child below nested_scrollview. It measures the head view to the full window width. It
 * measures the child with room left for the head plus 50dp, and lays the child out starting at
 * nested_scrollview's measured height. Whenever nested_scrollview changes, it moves the child's y
 * to that view's bottom plus its translation, so the child follows the middle view as it slides.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.behavior

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

class CustomViewPageBehavior @JvmOverloads constructor(private val context: Context? =null, attributeSet: AttributeSet? =null): CoordinatorLayout.Behavior<View>(context,attributeSet) {

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        val headView = parent.findViewById<View>(R.id.head)
        //测量HeadView的大小
        val headViewWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(CommonUtil.getWindowSize(context as Activity).x, View.MeasureSpec.EXACTLY)
        parent.onMeasureChild(headView, headViewWidthMeasureSpec, 0, View.MeasureSpec.makeMeasureSpec(CommonUtil.getWindowSize(context).y, View.MeasureSpec.AT_MOST), 0)
        /**
         * 测量child的大小, heightUsed为HeadView的高度加50dp
         */
        parent.onMeasureChild( child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, headView.measuredHeight+ CommonUtil.dp2px(context,50f))
        //返回true代表处理了Child的测量工作, 不需要走正常的流程了(也就是不需要系统调用onMeasure()再去测量)
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        //child的大小已经在onMeasureChild()中确定
        val viewPager = parent.findViewById<View>(R.id.nested_scrollview)
        child.layout(0,
                viewPager.measuredHeight,
                parent.measuredWidth,
                viewPager.measuredHeight + child.measuredHeight)
        return true
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        //如果返回true代表dependency的状态, 例如位置大小, 点击滚动等的事件影响child的位置等状态
        return dependency.id == R.id.nested_scrollview
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        //child是改变的View, dependency是被依赖的View, 上面的判断已经保证了dependency是nested_scrollview
        val dy = dependency.bottom + dependency.getTranslationY()
        // When the child is already in place, the method skips setting y again.
        if(child.y == dy){ return true }
        child.y = dy//通过dependency的bottom和Y轴位移, 计算出child应该处于的位置
        //返回true, 代表处理了对应依赖View关联对应子View的Layout
        return true
    }
}
