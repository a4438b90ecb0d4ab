/*
 * Child row holder for the expandable task list: bind writes the child's text into tv_txt, while
 * the adapter sets v_h's visibility on its own.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointTaskChildBean

class TaskChildHolder(itemView:View):ChildViewHolder<PointTaskChildBean>(itemView) {
    val tv_txt = itemView.findViewById<TextView>(R.id.tv_txt)
    val v_h = itemView.findViewById<View>(R.id.v_h)

    fun bind(child:PointTaskChildBean){
        tv_txt.text = child.text
    }
}
