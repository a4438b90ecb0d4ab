/*
 * Holds the views of one expandable child row: bind writes the child's text into tv_txt, and v_h
 * is a divider whose visibility the adapter sets.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointTaskChildBean

class TaskChildHolder(itemView: View) : ChildViewHolder<PointTaskChildBean>(itemView) {
    val tv_txt: TextView = itemView.findViewById(R.id.tv_txt)
    val v_h = itemView.findViewById<View>(R.id.v_h)


    fun bind(child: PointTaskChildBean) {
        tv_txt.text = child.text
    }
}
