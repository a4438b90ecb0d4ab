/*
 * Places a card over the bottom edge of the head_income header and animates it as that header is
 * translated. layoutDependsOn records the header, which makes CoordinatorLayout call
 * onDependentViewChanged whenever the header changes. onLayoutChild caches the title and record
 * heights, which that callback then uses to move, fade and shrink the card.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.lotto_module.R

import java.lang.ref.WeakReference
import kotlin.math.abs

class IncomeCashCardBehavior(val context: Context, val attrs: AttributeSet)
    : CoordinatorLayout.Behavior<View>(context, attrs)
{
    lateinit var dependentView:WeakReference<View>
    var dependentHeight = 0
    var childHeight = 0
    var recordHeight = 0
    var titleHeight = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.head_income){
            dependentView = WeakReference(dependency)
            return true
        }
        return false
    }

    /**
     * titleHeight and recordHeight come from the siblings cl_title and cl_record in this pass.
     * They keep their last values if those siblings are absent.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        for (i in 0 until parent.childCount){
            val childView = parent.getChildAt(i)
            if (childView.id == R.id.cl_title){
                titleHeight = childView.measuredHeight
            }
            if (childView.id == R.id.cl_record){
                recordHeight = childView.measuredHeight
            }
        }
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        dependentHeight = dependentView.get()?.height ?: 0
        // The declared layout height is used, so the card needs a fixed height.
        childHeight = params.height
        // the card straddles the bottom edge of the header
        val childLeft = params.leftMargin
        // For a header height of 600 and a card height of 200, the top is 500 and the bottom 700,
        // half on each side of the edge.
        val childTop = dependentHeight - childHeight/2
        val childRight = parent.width - params.rightMargin
        val childBottom = dependentHeight - childHeight/2 + childHeight
        child.layout(childLeft, childTop, childRight, childBottom)
        return true
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        val ranges = dependency.translationY
        val max = dependency.height - titleHeight - child.height / 2
        // percent scales the header's offset. With translationY -300, header 600, recordHeight 200
        // and titleHeight 100, percent is -300/600 = -0.5. A 200-high card then moves by 400 ×
        // -0.5 = -200, its alpha becomes 0.5 and its scale 0.875.
        val percent = ranges / (dependency.height + recordHeight / 2 - titleHeight)
        child.translationY = max * percent
        child.alpha =  1- abs(percent)
        child.scaleX = 1 - abs(percent) * 0.25f
        child.scaleY = 1 - abs(percent) * 0.25f

        return true
    }
}
