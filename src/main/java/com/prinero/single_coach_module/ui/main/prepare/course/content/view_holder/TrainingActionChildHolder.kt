/*
 * Defines the shared base for the child rows of an expandable action list. Each subclass fills its
 * row in bind and reports taps through the optional listener. The listener call passes the parent
 * position, the child position and the bound item.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content.view_holder

import android.view.View
import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

abstract class TrainingActionChildHolder(itemView: View) : ChildViewHolder<ActionItemBean>(itemView) {
    /**
     * While this is null, taps do nothing, because subclasses call it with a safe call.
     */
    var listener: Listener? = null
    abstract fun bind(parentPos: Int, childPos: Int, child: ActionItemBean)

    interface Listener {
        fun addItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun autoAddItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun deleteItem(parentPos: Int, childPos: Int, child: ActionItemBean)
        fun editItem(parentPos: Int, childPos: Int, child: ActionItemBean)
    }
}
