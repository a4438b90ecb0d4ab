/*
 * Binds an expandable action group row with a title, a subtitle and an arrow that toggles
 * expansion. The parent class turns off whole-row toggling, so the arrow is the only control that
 * expands or collapses the row. setExpanded fixes the arrow angle and subtitle visibility for the
 * current state, and onExpansionToggled plays a short rotation when the state changes.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

class CourseTemplateActionNormalHolder(itemView: View) :
    CourseTemplateActionParentHolder(itemView) {
    val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    val ivArrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
    val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_sub_title)
    val itemView_ = itemView

    override fun bind(parent: CourseActionParentBean, pos: Int, isCustomerTemplate: Boolean) {
        tvName.text = parent.title
        tvSubTitle.text = parent.subTitle

        // The listener is set again on every bind, and the expanded state it checks is kept by the
        // base holder.
        ivArrow.setOnClickListener {
            if (isExpanded()) {
                collapseView()
            } else {
                expandView()
            }
        }
    }

    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        if (expanded) {
            // Expanded rows point the arrow at 180 degrees and hide the subtitle while their
            // children show.
            ivArrow.rotation = ROTATED_POSITION
            tvSubTitle.visibility = View.GONE
        } else {
            ivArrow.rotation = INITIAL_POSITION
            tvSubTitle.visibility = View.VISIBLE
        }
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)
        // The animation turns from 180 to 0 degrees about the arrow's centre, in the same
        // direction whichever way the row toggles.
        val rotateAnimation =
            RotateAnimation(
                ROTATED_POSITION,
                INITIAL_POSITION,
                Animation.RELATIVE_TO_SELF,
                PIVOT_VALUE,
                Animation.RELATIVE_TO_SELF,
                PIVOT_VALUE
            )

        rotateAnimation.duration = DEFAULT_ROTATE_DURATION_MS
        // fillAfter keeps the last frame on screen after the 200 ms run ends.
        rotateAnimation.fillAfter = true
        ivArrow.startAnimation(rotateAnimation)
    }

    companion object {
        const val ROTATED_POSITION = 180f
        const val PIVOT_VALUE = 0.5f
        const val INITIAL_POSITION = 0.0f

        const val DEFAULT_ROTATE_DURATION_MS = 200L
    }
}
