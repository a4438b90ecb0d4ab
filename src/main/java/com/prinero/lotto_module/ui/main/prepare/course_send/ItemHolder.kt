/*
 * Item row holder that writes an ActionItemBean's actGroup into tv_name and ignores every other
 * entry, so a recycled row then shows its old text.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.view.View
import android.widget.TextView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

class ItemHolder(itemView: View) : CourseSendActionHolder(itemView) {

    val tv_name = itemView.findViewById<TextView>(R.id.tv_name)

    override fun bind(bean: Any) {
        when (bean) {
            is ActionItemBean -> {
                tv_name.text = bean.actGroup
            }
            else -> {}
        }
    }
}
