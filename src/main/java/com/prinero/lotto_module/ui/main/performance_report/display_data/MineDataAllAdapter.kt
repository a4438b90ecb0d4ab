/*
 * Renders a flat list that mixes section headings with rows that each carry an on/off switch. A
 * bean whose id equals ID_TITLE is a heading; every other bean is a row. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder
 * based on its class. Switch changes are not written back to the beans here; the switch and its
 * position go to listener, and the caller updates the list.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean

class MineDataAllAdapter(val context: Context, var list: ArrayList<DisplayDataBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * This is compared as a string against each bean's id to mark heading entries.
         */
        const val ID_TITLE = "-100"

        const val TYPE_TITLE = 1

        const val TYPE_ITEM = 2
    }

    interface Listener {
        fun checkChanged(v: Switch, position: Int)
    }

    var listener: Listener? = null

    fun resetData(list_: ArrayList<DisplayDataBean>) {
        list = list_
        notifyDataSetChanged()
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)

        val btn_check = itemView.findViewById<Switch>(R.id.btn_check)

        val v_line = itemView.findViewById<View>(R.id.v_v)
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than TYPE_TITLE gets the switch row layout.
        if (viewType == TYPE_TITLE) {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.lt_item_mine_data_all_title, parent, false
            )
            return TitleHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(
                R.layout.lt_item_mine_data_all, parent, false
        )
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is ItemHolder) {
            holder.tv_name.text = bean.name
            val showType = bean.showType
            // Only a showType of exactly 1 turns the switch on. A null value or any other number,
            // such as 0 or 2, leaves it off.
            val checked = showType != null && showType == 1
            // Detach the listener so restoring the checked state does not fire a change event
            holder.btn_check.setOnCheckedChangeListener(null)
            holder.btn_check.isChecked = checked
            // The switch itself is passed along, so the receiver can read the new isChecked value
            // from it. The position is the index at bind time.
            holder.btn_check.setOnCheckedChangeListener { buttonView, isChecked ->
                listener?.checkChanged(holder.btn_check, position)
            }
            // When isLast is true, the divider under the final row of a group is hidden. A null or
            // false value keeps the divider visible.
            holder.v_line.visibility = if (bean.isLast == true) View.INVISIBLE else View.VISIBLE
        } else if (holder is TitleHolder) {
            // A heading uses only name; showType and isLast are not read for it.
            holder.tv_title.text = bean.name
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return if (item.id == ID_TITLE) {
            TYPE_TITLE
        } else {
            TYPE_ITEM
        }
    }
}
