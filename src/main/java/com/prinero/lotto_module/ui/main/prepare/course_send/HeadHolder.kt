/*
 * Header row holder: when the bound entry is a CourseActionParentBean, its title goes into
 * tv_name; any other entry is ignored and the view keeps its previous text.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.view.View
import android.widget.TextView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

class HeadHolder(itemView: View) : CourseSendActionHolder(itemView) {

    val tv_name = itemView.findViewById<TextView>(R.id.tv_name)

    override fun bind(bean: Any) {
        when (bean) {
            is CourseActionParentBean -> {
                tv_name.text = bean.title
            }
            else -> {}
        }
    }
}
