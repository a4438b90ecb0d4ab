/*
 * Lists every available data item grouped under headings, each item with a switch showing whether
 * it is displayed. Heading rows and item rows share one flat list. getItemViewType tells them
 * apart by the sentinel id, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Toggling a switch only notifies the Listener with the row position; the bean itself is
 * not changed here.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean

class MineDataAllAdapter(val context: Context, var list: ArrayList<DisplayDataBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun resetData(list_: ArrayList<DisplayDataBean>) {
        list = list_
        notifyDataSetChanged()
    }

    var listener: Listener? = null

    companion object {
        /**
         * A bean with this id is drawn as a heading row, with its name as the heading text.
         */
        const val ID_TITLE = "-100"

        //标题
        const val TYPE_TITLE = 1

        //item
        const val TYPE_ITEM = 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE) {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_mine_data_all_title, parent, false)
            return TitleHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_mine_data_all, parent, false)
            return ItemHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is ItemHolder) {
            holder.tv_name.text = bean.name
            val is_check = bean.showType == 1
            // Clearing the old listener first stops the isChecked assignment on a recycled switch
            // from firing the previous row's callback.
            holder.btn_check.setOnCheckedChangeListener(null)
            holder.btn_check.isChecked = is_check
            // The callback reports the position captured at bind time and ignores the new checked
            // state; the receiver reads that state from the switch it is given.
            holder.btn_check.setOnCheckedChangeListener { _, _ ->
                listener?.checkChanged(holder.btn_check, position)
            }
            // Only an explicit true hides the divider; false or null leave it visible.
            holder.v_line.visibility = if (bean.isLast == true) View.INVISIBLE else View.VISIBLE
        } else if (holder is TitleHolder) {
            holder.tv_title.text = bean.name
        }
    }

    override fun getItemViewType(position: Int): Int {
        val data = list[position]
        return if (data.id == ID_TITLE) {
            TYPE_TITLE
        } else {
            TYPE_ITEM
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val btn_check = itemView.findViewById<Switch>(R.id.btn_check)
        val v_line = itemView.findViewById<View>(R.id.v_v)
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
    }

    interface Listener {
        fun checkChanged(v: Switch, position: Int)
    }

}
