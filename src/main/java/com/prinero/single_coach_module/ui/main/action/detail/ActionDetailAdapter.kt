/*
 * Binds a list of strings to rows of item_action_detail_tip in a RecyclerView. resetData swaps in
 * a whole new list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.action.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R

/**
 * Key points of an action, numbered from 1.
 */
class ActionDetailAdapter(val context: Context, var list: ArrayList<String>) :
    RecyclerView.Adapter<ActionDetailAdapter.Holder>() {

    fun resetData(_list: ArrayList<String>) {
        // This keeps the caller's list itself, so later changes to it show up at the next bind.
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_action_detail_tip, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // For example, position 0 holding "Keep back straight" is shown as "1. Keep back
        // straight".
        holder.tvTip.text = "${position + 1}. ${list[position]}"
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTip: TextView = itemView.findViewById(R.id.tv_tip)
    }
}
