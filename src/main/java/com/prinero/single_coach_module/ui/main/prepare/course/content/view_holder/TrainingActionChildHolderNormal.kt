/*
 * Binds a filled action row that shows a numbered name and the group text. Taps on the close icon
 * go to deleteItem and taps elsewhere on the row go to editItem.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class TrainingActionChildHolderNormal(itemView: View) : TrainingActionChildHolder(itemView) {
    val _itemView = itemView
    val tv_action_name = itemView.findViewById<TextView>(R.id.tv_action_name)
    val tv_action_unit = itemView.findViewById<TextView>(R.id.tv_action_unit)
    val iv_close = itemView.findViewById<ImageView>(R.id.iv_close)

    override fun bind(parentPos: Int, childPos: Int, child: ActionItemBean) {
        // Numbering is 1-based, so childPos 0 with name "Squat" shows "1.Squat".
        tv_action_name.text = ((childPos + 1).toString() + "." + child.name)
        tv_action_unit.text = child.actGroup
        // The close icon has its own click listener, so it takes its own taps and they do not
        // reach the row's editItem handler.
        iv_close.setOnClickListener {
            listener?.deleteItem(parentPos, childPos, child)
        }
        _itemView.setOnClickListener {
            listener?.editItem(parentPos, childPos, child)
        }
    }
}
