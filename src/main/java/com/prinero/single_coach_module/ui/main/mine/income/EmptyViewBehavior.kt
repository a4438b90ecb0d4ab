/*
 * Places a CoordinatorLayout child centred horizontally just below the sibling with id cl_record,
 * using only measured sizes and ignoring the child's margins.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

class EmptyViewBehavior(val context: Context, val attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {


    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // If there is no cl_record sibling, bottom stays 0 and the child sits 30dp below the
        // parent's top.
        var bottom = 0
        for (i in 0 until parent.childCount) {
            if (parent.getChildAt(i).id == R.id.cl_record) {
                bottom = parent.getChildAt(i).bottom
                break
            }
        }
        val parentWidth = parent.measuredWidth
        val childWidth = child.measuredWidth
        val childHeight = child.measuredHeight
        Log.e("onLayoutChild", "onLayoutChild: $parentWidth $childWidth $bottom")
        // centered horizontally, 30dp below the record header
        val left = (parentWidth - childWidth) / 2
        child.layout(
            left,
            bottom + CommonUtil.dp2px(parent.context, 30F),
            left + childWidth,
            bottom + CommonUtil.dp2px(parent.context, 30F) + childHeight
        )
        // Returning true tells CoordinatorLayout the child is placed, so its default layout is
        // skipped.
        return true
    }


}
