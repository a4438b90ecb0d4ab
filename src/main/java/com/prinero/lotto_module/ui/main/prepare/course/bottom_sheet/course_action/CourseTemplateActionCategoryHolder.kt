/*
 * Binds a category row by writing the title and subtitle into their two text views. The title
 * appears only when isCustomerTemplate is true; otherwise GONE removes it from the layout.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.view.View
import android.widget.TextView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

class CourseTemplateActionCategoryHolder(itemView: View) :
    CourseTemplateActionParentHolder(itemView) {
    val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    val tvTip = itemView.findViewById<TextView>(R.id.tv_tip)

    override fun bind(parent: CourseActionParentBean, pos: Int, isCustomerTemplate: Boolean) {
        tvName.text = parent.title
        tvTip.text = parent.subTitle
        tvName.visibility = if (isCustomerTemplate) View.VISIBLE else View.GONE
    }
}
