/*
 * Keeps a view directly under the head_income view and moves it along with the head. The
 * dependency check stores a weak reference to the head, which onLayoutChild then reads to place
 * the child at the head's bottom edge. After that, every change of the head copies its
 * translationY onto the child, so both shift by the same amount.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.lotto_module.R
import java.lang.ref.WeakReference

class IncomeRecordBehavior(val context: Context,val attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context,attrs) {

    /**
     * Assigned in layoutDependsOn, which CoordinatorLayout calls before onLayoutChild; the weak
     * reference does not keep the head alive.
     */
    lateinit var dependentView : WeakReference<View>
    var childHeight = 0
    var dependentHeight = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.head_income){
            dependentView = WeakReference(dependency)
            return true

        }else{
            return false
        }
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        // Uses the declared layout height, not the measured one.
        childHeight = lp.height
        // Falls back to top 0 when the head view has already been collected.
        dependentHeight = if (dependentView.get()!= null)  dependentView.get()!!.height else  0
        child.layout(
            lp.leftMargin,
            dependentHeight,
            (parent.width - lp.rightMargin),
            dependentHeight + childHeight
        )
        return true
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Mirrors the head's offset one to one; true reports that the child moved.
        child.translationY = dependency.translationY
        return true
    }
}
