/*
 * Shows groups of action items as titled rows, each row holding its own three-column grid. On each
 * bind, the outer adapter sets the group's name, then builds a new grid layout manager and a
 * TrainingCourseSendActionItemAdapter over that group's actGroupList. resetData replaces the
 * groups and redraws all rows.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActionItemBean

class TrainingCourseSendAdapter2(val context: Context,var list:ArrayList<PreCourseActionItemBean>):RecyclerView.Adapter<TrainingCourseSendAdapter2.Holder>() {
    class Holder(itemView:View) : RecyclerView.ViewHolder(itemView) {
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    }

    fun resetData(list_: ArrayList<PreCourseActionItemBean>) {
        this.list = list_
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_training_send_action2, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_title.text = bean.name
        // A new layout manager and a new inner adapter are made on every bind, so a recycled row
        // never keeps the grid of the group it showed before.
        val manage = GridLayoutManager(context, 3)
        holder.recyclerView.layoutManager = manage
        // A null actGroupList becomes an empty list, so the grid shows nothing instead of failing.
        val adapter = TrainingCourseSendActionItemAdapter(context, bean.actGroupList ?: ArrayList())
        holder.recyclerView.adapter = adapter
    }

    override fun getItemCount(): Int = list.size



}
