/*
 * Lays out a view just below the head view and the cl_appoint_time card, then moves it up and down
 * with that card. Because layoutDependsOn names the card, CoordinatorLayout calls
 * onDependentViewChanged whenever the card moves, and this view copies the card's translationY.
 */
package com.prinero.single_coach_module.ui.main.appointment.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.single_coach_module.R

class BehaviorAppointTimeBody @JvmOverloads constructor(
    val context: Context? = null,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attrs) {
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.cl_appoint_time
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val head: View = parent.findViewById(R.id.head)
        val appointTime: View = parent.findViewById(R.id.cl_appoint_time)
        // Offset equals the head height plus the card height plus the card's top margin. For
        // example, 200 + 300 + 20 = 520, so the child's top is 520 plus its own top margin.
        val i = head.measuredHeight + appointTime.measuredHeight +
                (appointTime.layoutParams as CoordinatorLayout.LayoutParams).topMargin

        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        child.layout(
            lp.marginStart, lp.topMargin + i,
            child.measuredWidth + lp.marginEnd, i + child.measuredHeight
        )
        // Returning true tells CoordinatorLayout this child is already placed, so it skips its
        // default layout.
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Writing only on change avoids extra setter calls. Returning true reports that the child
        // moved.
        if (child.translationY != dependency.translationY)
            child.translationY = dependency.translationY
        return true
    }
}
