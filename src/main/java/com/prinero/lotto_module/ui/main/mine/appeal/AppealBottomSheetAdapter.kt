/*
 * Shows selectable reason entries in a RecyclerView, one row each, with the entry's desc text and
 * a check icon whose selected state follows the entry's selected flag. Row taps are not handled
 * here. They are passed, with the row position, to whoever set the listener, and that code must
 * update the flags and refresh the adapter.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppealBottomItemBean

/**
 * annotation: 申诉列表的选择列表
 */
class AppealBottomSheetAdapter(
    val context: Context,
    var list: ArrayList<AppealBottomItemBean>
) :
    RecyclerView.Adapter<AppealBottomSheetAdapter.ViewHolder>() {
    var listener: BottomSheetItemListener? = null
    /**
     * Swaps in the new list and redraws every row. Passing the same list object it already holds
     * still forces a full refresh.
     */
    fun resetData(list_: ArrayList<AppealBottomItemBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lt_item_bottom_sheet_appeal, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvName.text = bean.desc
        holder.iv_check.isSelected = bean.selected
        // The position is captured at bind time, so it matches the list only while rows are
        // rebound after each list change.
        holder.item.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: View = itemView
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val iv_check: ImageView = itemView.findViewById(R.id.iv_select)
    }

    interface BottomSheetItemListener {
        fun itemClick(v: View, pos: Int)
    }


}
