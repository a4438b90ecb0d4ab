/*
 * Places a view directly under head_income and keeps it moving with the header's vertical
 * translation. layoutDependsOn stores a weak reference to the header, and onLayoutChild reads it
 * to find the top offset. That means a head_income dependency must have been matched before
 * layout, or the lateinit field is unset.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.single_coach_module.R
import java.lang.ref.WeakReference

class IncomeRecordBehavior(val context: Context, val attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {
    lateinit var dependentView: WeakReference<View>
    var childHeight = 0
    var dependentHeight = 0
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.head_income) {
            dependentView = WeakReference(dependency)
            return true
        }
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        // The height comes from the layout params, not from measurement.
        childHeight = lp.height
        // If the header has been collected, this falls back to 0 and the view is laid out at the
        // top.
        dependentHeight = dependentView.get()?.height ?: 0
        child.layout(lp.leftMargin, dependentHeight, parent.width - lp.rightMargin, dependentHeight + childHeight)
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Copying the header's translation keeps this view attached to the header's bottom edge
        // while it scrolls.
        child.translationY = dependency.translationY
        return true
    }
}
