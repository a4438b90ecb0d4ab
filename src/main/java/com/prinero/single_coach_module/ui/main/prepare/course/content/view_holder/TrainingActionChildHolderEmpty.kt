/*
 * Binds a placeholder row that has no action yet. It hides the close icon, shows a fixed prompt
 * text and sends taps anywhere on the row to the listener's addItem.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class TrainingActionChildHolderEmpty(itemView: View) : TrainingActionChildHolder(itemView) {
    val _itemView = itemView
    val iv_close = itemView.findViewById<ImageView>(R.id.iv_close)
    val tv_action_name = itemView.findViewById<TextView>(R.id.tv_action_name)

    override fun bind(parentPos: Int, childPos: Int, child: ActionItemBean) {
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift inside the
        // row.
        iv_close.visibility = View.INVISIBLE
        tv_action_name.text = "点击添加动作"
        _itemView.setOnClickListener {
            listener?.addItem(parentPos, childPos, child)
        }
    }
}
