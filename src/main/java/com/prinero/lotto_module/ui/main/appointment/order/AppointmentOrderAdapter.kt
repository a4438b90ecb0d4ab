/*
 * Shows course entries followed by one fixed trailing row for adding a course. getItemCount and
 * getItemViewType both treat position list.size as that add row, so onCreateViewHolder inflates a
 * separate layout for it and onBindViewHolder wires it to Listener.addItem. Every earlier row
 * shows a course name and reports delete and edit clicks with its position. New data comes in
 * through resetData, which swaps the list and redraws everything.
 */
package com.prinero.lotto_module.ui.main.appointment.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseInfoBean

class AppointmentOrderAdapter(
    val context: Context,
    var list: ArrayList<CourseInfoBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional; while it is null, taps on any row do nothing.
     */
    var listener: Listener? = null

    fun resetData(list_: ArrayList<CourseInfoBean>) {
        list = list_
        // A full refresh rebinds every row, so each click handler picks up its row's new position.
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ADD = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            val view = LayoutInflater.from(context).inflate(R.layout.lt_item_appointment_order_add, parent, false)
            AddItemHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.lt_item_appointment_order, parent, false)
            Holder(view)
        }
    }

    // One extra row at the end for the "add" item
    override fun getItemCount(): Int {
        // With an empty list this is 1, so only the add row shows, at position 0.
        return list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row is bound only when both its position and its holder type match getItemViewType's
        // choice; otherwise nothing is set.
        if (position < list.size && holder is Holder) {
            val bean = list[position]
            holder.apply {
                name.text = bean.courseName
                delete.setOnClickListener {
                    // The position is captured at bind time, so it stays current only until the
                    // next rebind.
                    listener?.deleteItem(it, position)
                }
                root.setOnClickListener {
                    listener?.editItem(position)
                }
            }
        } else if (position == list.size && holder is AddItemHolder) {
            holder.add_root.setOnClickListener {
                listener?.addItem()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == list.size) TYPE_ADD else TYPE_NORMAL
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<ConstraintLayout>(R.id.root)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val delete = itemView.findViewById<ImageView>(R.id.iv_delete)
    }

    class AddItemHolder(itemView_: View) : RecyclerView.ViewHolder(itemView_) {
        val add_root = itemView_.findViewById<ConstraintLayout>(R.id.add_root)
    }

    interface Listener {
        fun addItem()
        fun deleteItem(v: View, pos: Int)
        fun editItem(pos: Int)
    }

}
