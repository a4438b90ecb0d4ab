/*
 * Lays out a card so it overlaps the bottom edge of the head_income view, then moves it as that
 * view moves. layoutDependsOn keeps the header in a weak reference. onLayoutChild caches the
 * heights of cl_title, cl_record, the header and the card. onDependentViewChanged uses the cached
 * title and record heights to translate, fade and shrink the card.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.prinero.single_coach_module.R
import java.lang.ref.WeakReference
import kotlin.math.abs

class IncomeCashCardBehavior(val context: Context, val attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Must be set by layoutDependsOn matching head_income before onLayoutChild reads it.
     */
    lateinit var dependentView: WeakReference<View>

    var titleHeight = 0

    var recordHeight = 0

    var dependentHeight = 0

    var childHeight = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.head_income) {
            dependentView = WeakReference(dependency)
            return true
        }
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        for (i in 0 until parent.childCount) {
            if (parent.getChildAt(i).id == R.id.cl_title) {
                titleHeight = parent.getChildAt(i).measuredHeight
            }
            if (parent.getChildAt(i).id == R.id.cl_record) {
                recordHeight = parent.getChildAt(i).measuredHeight
            }
        }
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        // If the header has already been collected, the height becomes 0 and the card's centre
        // sits at the parent's top.
        dependentHeight = if (dependentView.get() != null) {
            dependentView.get()!!.height
        } else {
            0
        }
        // Takes the height declared in the layout params, not the measured height.
        childHeight = layoutParams.height
        // the card straddles the bottom edge of the header
        val left = layoutParams.leftMargin
        // For example, a 600px header and a 200px card place the card from 500 to 700.
        val top = dependentHeight - childHeight / 2
        val right = parent.width - layoutParams.rightMargin
        val bottom: Int = dependentHeight - childHeight / 2 + childHeight
        child.layout(left, top, right, bottom)
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // move, fade and shrink the card in proportion to the header's scroll offset
        val maxTranslationY = dependency.height - titleHeight - (child.height) / 2
        val multiple = (dependency.translationY) / (dependency.height + recordHeight / 2 - titleHeight)
        child.translationY = maxTranslationY * multiple
        child.alpha = 1 - abs(multiple)
        child.scaleX = 1 - abs(multiple) * 0.25f
        child.scaleY = 1 - abs(multiple) * 0.25f
        return true
    }

}
