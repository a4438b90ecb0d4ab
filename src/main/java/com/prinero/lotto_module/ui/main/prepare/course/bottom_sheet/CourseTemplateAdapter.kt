/*
 * Shows label beans as text rows and highlights each row whose selected flag is true. It reports
 * every row click to one listener, passing the position and the row view. resetData swaps in a
 * whole new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionLabelBean

class CourseTemplateAdapter(var list: ArrayList<CourseActionLabelBean>) : RecyclerView.Adapter<CourseTemplateAdapter.Holder>() {

    var listener: ((position: Int, rootView: View) -> Unit)? = null

    fun resetData(list_: ArrayList<CourseActionLabelBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.lt_course_template_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tvMenu.text = bean.labelName ?: ""
        // A null selected flag counts as not selected.
        holder.tvMenu.isSelected = bean.selected == true

        // The position is captured when the row is bound, so any change to the list must be
        // followed by a full rebind, which resetData does.
        holder.rootView.setOnClickListener {
            listener?.invoke(position, holder.rootView)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val tvMenu: TextView = itemView.findViewById(R.id.tv_menu)
    }

}
