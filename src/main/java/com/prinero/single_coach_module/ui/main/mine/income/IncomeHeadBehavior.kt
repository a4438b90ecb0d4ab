/*
 * Positions a title ConstraintLayout at the top of the CoordinatorLayout and fades it as the
 * head_income view is translated. onLayoutChild stores the title's own measured height and the
 * cl_record sibling's height. onDependentViewChanged combines them with the header height to get
 * the full scroll range, then sets alpha to the fraction of that range travelled. Both heights are
 * 0 until the first layout.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.single_coach_module.R
import kotlin.math.abs

class IncomeHeadBehavior(val context: Context, val attrs: AttributeSet) : CoordinatorLayout.Behavior<ConstraintLayout>(context, attrs) {
    var titleHeight = 0
    var recordHeight = 0
    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        return dependency.id == R.id.head_income

    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: ConstraintLayout, layoutDirection: Int): Boolean {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            if (childAt.id == R.id.cl_record)
                recordHeight = childAt.measuredHeight
        }
        titleHeight = child.measuredHeight
        // The top is fixed at 0, so the title stays pinned while the header moves.
        child.layout(lp.leftMargin, 0, parent.width - lp.rightMargin, child.measuredHeight)
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {

        // Header height + half of the record height − title height. For example, 600 + 100 − 150 =
        // 550.
        val translationY = dependency.height + recordHeight / 2 - titleHeight

        if (child.id == R.id.cl_title)
            // abs turns the negative upward translation into a positive alpha. A header at −275 in
            // the example gives alpha 0.5.
            child.alpha = abs(dependency.translationY * 1f / (translationY))
        // Only alpha changes, not size or position, so this returns false.
        return false


    }

}
