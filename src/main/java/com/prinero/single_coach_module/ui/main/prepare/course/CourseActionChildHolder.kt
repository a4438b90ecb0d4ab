/*
 * Fills one child row of an expandable list. Its action name is numbered from 1, and its group
 * value is shown in tv_num.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class CourseActionChildHolder(itemView: View) : ChildViewHolder<ActionItemBean>(itemView) {
    val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    val tv_num = itemView.findViewById<TextView>(R.id.tv_num)
    fun bind(child: ActionItemBean, childPosition: Int, formAsset: Typeface?) {
        // The typeface is applied only when non-null; otherwise tv_num keeps whatever typeface it
        // already has.
        formAsset?.also {
            tv_num.typeface = formAsset
        }
        // childPosition is zero-based, so the first child with name "Squat" shows as "1.Squat".
        tv_name.text = "${childPosition + 1}.${child.name}"
        tv_num.text = "${child.actGroup}"
    }

}
