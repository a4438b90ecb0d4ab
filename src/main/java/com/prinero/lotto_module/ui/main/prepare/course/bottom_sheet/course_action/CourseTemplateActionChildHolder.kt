/*
 * Binds one action under an expanded group row as a numbered line.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

class CourseTemplateActionChildHolder(itemView: View) : ChildViewHolder<ActionItemBean>(itemView) {
    val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    val root: View = itemView

    fun bind(child: ActionItemBean, childPosition: Int, formAsset: Typeface?, isLast: Boolean) {
        // childPosition counts from zero, so the first child reads "1.name".
        tv_name.text = "${childPosition + 1}.${child.name}"
        // The last child gets its own background, so the group's block ends on it and every other
        // child shares the plain one.
        if (isLast)
            root.setBackgroundResource(R.drawable.shape_solid_left_bottom_10_bg4)
        else
            root.setBackgroundResource(R.drawable.shape_solid_left_0_bg4)
    }
}
