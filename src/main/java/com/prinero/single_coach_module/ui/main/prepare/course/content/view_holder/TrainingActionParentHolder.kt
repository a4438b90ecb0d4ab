/*
 * Binds a group header row of the expandable action list and shows the group's title. Clicking the
 * item view does not toggle expansion, because the override returns false.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder

import android.view.View
import android.widget.TextView
import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean

class TrainingActionParentHolder(itemView: View) : ParentViewHolder<TrainingCourseActionBean, ActionItemBean>(itemView) {

    val tv_title = itemView.findViewById<TextView>(R.id.tv_title)

    /**
     * Only the title is bound, and this holder keeps no listener.
     */
    fun bind(parent: TrainingCourseActionBean) {
        tv_title.text = parent.title
    }

    override fun shouldItemViewClickToggleExpansion(): Boolean {
        return false
    }

}
