/*
 * Base for the group and category rows, which fill themselves from a CourseActionParentBean
 * through bind. Returning false stops a tap on the row from toggling expansion, so only explicit
 * calls such as the arrow's do it.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.view.View

import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

abstract class CourseTemplateActionParentHolder(itemView: View) :
    ParentViewHolder<CourseActionParentBean, ActionItemBean>(itemView) {
    override fun shouldItemViewClickToggleExpansion(): Boolean {
        return false
    }

    abstract fun bind(parent: CourseActionParentBean, pos: Int, isCustomerTemplate: Boolean)
}
