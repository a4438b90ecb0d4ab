/*
 * Shows a numbered list of action items in a RecyclerView, where each row shows its 1-based
 * position and the item's name. Callers replace the whole list through resetData, which redraws
 * every row.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActionItemBean

class TrainingCourseSendAdapter1(val contest: Context, var list: ArrayList<PreCourseActionItemBean>) :
        RecyclerView.Adapter<TrainingCourseSendAdapter1.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_index = itemView.findViewById<TextView>(R.id.tv_index)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    fun resetData(list_: ArrayList<PreCourseActionItemBean>) {
        this.list = list_
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_training_send_action1,
                parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list.get(position)
        // Numbering comes from the row position, not from any field of the item, so position 0
        // shows "1. ".
        holder.tv_index.text = (position + 1).toString() + ". "
        holder.tv_name.text = bean.name
    }


    override fun getItemCount(): Int {
        return list.size
    }
}
