/*
 * Shows one tab per detail entry, labelled with its difficulty text and highlighted when selected
 * is true, and reports taps through listener. Selection lives in the beans, so moving the
 * highlight means changing selected and then calling resetData.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailBean

class CourseActionTopAdapter(var list: List<CourseActionDetailBean>) :
    RecyclerView.Adapter<CourseActionTopAdapter.Holder>() {

    var listener: ((pos: Int) -> Unit)? = null

    fun resetData(list_: List<CourseActionDetailBean>) {
        list = list_
        // The whole list is redrawn, since there is no diff against the old data.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseActionTopAdapter.Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.lt_course_action_top_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CourseActionTopAdapter.Holder, position: Int) {
        val bean = list.get(position)
        holder.tv_title.text = bean.difficultyTxt
        holder.tv_title.isSelected = bean.selected == true
        // The position captured at bind time is passed on, and with no listener a tap does
        // nothing.
        holder.rootView.setOnClickListener { listener?.apply { this(position) } }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
    }
}
