package com.prinero.single_coach_module.ui.main.mine.income.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Behavior base that can look up the behavior of a sibling view. Subclasses place their child in
 * layoutChild instead of onLayoutChild.
 */
open class BaseBehavior<T : View>(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<T>(context, attrs) {

    /**
     * Returns the behavior set on view, or null when view is not a direct CoordinatorLayout child
     * or has none.
     */
    fun getBehavior(view: View): CoordinatorLayout.Behavior<*>? {
        val params = view.layoutParams as? CoordinatorLayout.LayoutParams ?: return null
        return params.behavior
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: T, layoutDirection: Int): Boolean {
        layoutChild(parent, child, layoutDirection)
        return true
    }

    /**
     * Places child; by default where CoordinatorLayout would put it.
     */
    open fun layoutChild(parent: CoordinatorLayout, child: T, layoutDirection: Int) {
        parent.onLayoutChild(child, layoutDirection)
    }
}
