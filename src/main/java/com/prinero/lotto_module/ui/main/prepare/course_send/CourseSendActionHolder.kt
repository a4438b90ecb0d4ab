/*
 * Base row holder whose bind takes any entry, so each subclass must check the entry's type itself.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 发布课后报告
 */
abstract class CourseSendActionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(bean: Any)
}
