/*
 * Lays out its child centered horizontally and 30dp below the bottom of the sibling with id
 * cl_record, instead of using CoordinatorLayout's default placement.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R

class EmptyViewBehavior(val context: Context, val attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        var recordHeight = 0
        for (i in 0 until parent.childCount) {
            if (parent.getChildAt(i).id == R.id.cl_record){
                // bottom is the sibling's position from its latest layout. Without such a sibling,
                // the child sits 30dp below the parent's top.
                recordHeight = parent.getChildAt(i).bottom
                break
            }
        }
        val parentWidth = parent.measuredWidth
        val childWidth = child.measuredWidth
        val childHeight = child.measuredHeight
        Log.e("onLayoutChild", "onLayoutChild: "+parentWidth+" "+childWidth+" "+recordHeight)
        // For example, a parent width of 1080 and a child width of 400 give left 340 and right
        // 740.
        val left = (parentWidth-childWidth)/2
        val top = recordHeight + CommonUtil.dp2px(parent.context, 30f)
        val right = left + childWidth
        val bottom = recordHeight + CommonUtil.dp2px(parent.context, 30f) + childHeight

        // Returning true tells CoordinatorLayout that the child is already placed.
        child.layout(left, top, right, bottom)
        return true
    }

}
