/*
 * Fades the title bar in as the head_income view is pushed upward. During layout it pins its
 * ConstraintLayout child to the top edge and records the measured heights of the title and of
 * cl_record. On each change of the head view it sets the title's alpha to the head's translationY
 * divided by the collapse distance. Layout must run before the first change so that those heights
 * are filled in.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.lotto_module.R
import kotlin.math.abs

/**
 * 钱包：标题栏渐变Behavior辅助类
 */

class IncomeHeadBehavior(val context: Context,val attrs: AttributeSet) : CoordinatorLayout.Behavior<ConstraintLayout>(context,attrs) {

    var titleHeight = 0
    var recordHeight = 0

    /**
     * Only head_income counts as a dependency, so onDependentViewChanged fires only for that view.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        return dependency.id == R.id.head_income
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        layoutDirection: Int
    ): Boolean {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            if (childView.id == R.id.cl_record){
                recordHeight = childView.measuredHeight
            }
        }
        titleHeight = child.measuredHeight
        // The child is placed at y = 0 with only its side margins applied, keeping its own
        // measured height.
        child.layout(
            lp.leftMargin,
            0,
            (parent.width - lp.rightMargin),
            child.measuredHeight
        )
        // Returning true tells CoordinatorLayout the child is already laid out, so the default
        // layout is skipped.
        return true
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        dependency: View
    ): Boolean {
        // Example: head 600, record 200, title 150 gives 600 + 100 - 150 = 550, so translationY
        // -275 gives alpha 0.5 and -550 gives alpha 1.
        val changeHeight = dependency.height+recordHeight/2 - titleHeight
        if (child.id == R.id.cl_title){
            child.alpha = abs(dependency.translationY*1.0f/changeHeight)
        }
        // False because only alpha changes, not the child's size or position.
        return false
    }
}
