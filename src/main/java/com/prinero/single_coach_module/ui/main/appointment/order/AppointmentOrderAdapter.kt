/*
 * Shows a list of course entries followed by one trailing "add" row in a RecyclerView. Rows are
 * built by view type: every position below the list size is a course row, and the position equal
 * to the size is the add row. Clicks are passed to the optional listener, which decides what
 * deleting, editing or adding does.
 */
package com.prinero.single_coach_module.ui.main.appointment.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseInfoBean

import java.util.ArrayList

class AppointmentOrderAdapter(val context: Context,
                              var list: ArrayList<CourseInfoBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ADD = 1
    }

    /**
     * Swaps in the given list reference rather than copying it, then rebinds every row.
     */
    fun resetData(list_: ArrayList<CourseInfoBean>) {
        list = list_
        notifyDataSetChanged()
    }

    var listener: Listener? = null
    interface Listener {
        fun deleteItem(v: View, pos: Int)
        fun editItem(pos: Int)
        fun addItem()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADD) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_order_add, parent, false)
            return AddItemHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_order, parent, false)
            return Holder(view)
        }
    }

    // One extra row at the end for the "add" item
    override fun getItemCount(): Int {
        return list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type check keeps a course row and the add row from being bound with the wrong
        // holder. With an empty list, position 0 falls to the add branch.
        if (position < list.size && holder is Holder) {
            val bean = list[position]
            holder.name.text = bean.courseName
            // The position is captured when the row is bound. It stays a valid list index only
            // while every list change is followed by a full rebind, as resetData does.
            holder.delete.setOnClickListener { listener?.deleteItem(it, position) }
            holder.root.setOnClickListener { listener?.editItem(position) }
        } else if(position == list.size && holder is AddItemHolder) {
            holder.add_root.setOnClickListener { listener?.addItem() }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With three courses, positions 0 to 2 are course rows and position 3 is the add row.
        if (position == list.size) {
            return TYPE_ADD
        }
        return TYPE_NORMAL
    }

    class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<ConstraintLayout>(R.id.root)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val delete = itemView.findViewById<ImageView>(R.id.iv_delete)
    }

    class AddItemHolder(itemView_: View): RecyclerView.ViewHolder(itemView_) {
        val add_root = itemView_.findViewById<ConstraintLayout>(R.id.add_root)
    }
}
