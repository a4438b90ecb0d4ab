/*
 * CoordinatorLayout behavior that keeps its child's top pinned to the bottom edge of the view with
 * id ns_middle, following that view's translation as it moves.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.prinero.single_coach_module.R

class CustomViewPageBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    /*
     * 决定这个Behavior要依赖的view：依赖id为ns_middle的view
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.ns_middle
    }


    /*
     * 当监听的view发生改变后，做出的响应
     */
    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // For example, bottom 600 with translationY of -200 puts the child at y 400.
        val y = dependency.bottom + dependency.translationY
        // Skips the assignment when the position already matches; true is returned either way.
        if (child.y == y)
            return true
        child.y = y;
        return true

    }
}
