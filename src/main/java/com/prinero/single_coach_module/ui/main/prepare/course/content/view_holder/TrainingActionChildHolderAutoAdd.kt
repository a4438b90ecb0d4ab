/*
 * Binds an auto-add row. A tap anywhere on the row sends its parent position, child position and
 * item to the listener's autoAddItem.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder

import android.view.View
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class TrainingActionChildHolderAutoAdd(itemView: View) : TrainingActionChildHolder(itemView) {
    val _item = itemView
    /**
     * Setting the click listener again on each bind replaces the old one, so a recycled row
     * reports its current positions.
     */
    override fun bind(parentPos: Int, childPos: Int, child: ActionItemBean) {
        _item.setOnClickListener {
            listener?.autoAddItem(parentPos, childPos, child)
        }
    }
}
