/*
 * Binds template items to rows and reports taps by position to a Listener without changing any
 * state itself; the owner updates the selection flags and calls resetData to redraw. resetData
 * keeps the passed list reference rather than copying it, so the adapter and its caller share the
 * same items.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.customer_template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateItemBean

class CustomerTemplateSheetAdapter(
    val context: Context,
    var list: ArrayList<CustomerTemplateItemBean>,
) : RecyclerView.Adapter<CustomerTemplateSheetAdapter.Holder>() {
    var listener: Listener? = null
    fun resetData(list_: ArrayList<CustomerTemplateItemBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_customer_template_sheet, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itemData = list[position]

        holder.tv_name.text = itemData.tempTitle
        holder.tv_level.text = itemData.difficultyTxt
        holder.tv_sub_title.text = itemData.simpleActStr
        holder.tv_sort_name.text = itemData.tempSortName

        // Selected items get the brand-colored background on the level label and set the row's
        // selected state, so state-based drawables in the row layout can react.
        if (itemData.isSelected == true) {
            holder.tv_level.setBackgroundResource(R.drawable.shape_c_10_brandcolor)
        } else {
            holder.tv_level.setBackgroundResource(R.drawable.shape_c_10_textcolor_1)
        }

        holder.itemView_.isSelected = itemData.isSelected == true
        // The position is captured at bind time; because every change goes through
        // notifyDataSetChanged, all rows are rebound and the captured positions stay current.
        holder.itemView_.setOnClickListener {
            listener?.itemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_ = itemView
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_level = itemView.findViewById<TextView>(R.id.tv_level)
        val tv_sub_title = itemView.findViewById<TextView>(R.id.tv_sub_title)
        val tv_sort_name = itemView.findViewById<TextView>(R.id.tv_sort_name)
    }

    interface Listener {
        fun itemClick(pos: Int)
    }

}
