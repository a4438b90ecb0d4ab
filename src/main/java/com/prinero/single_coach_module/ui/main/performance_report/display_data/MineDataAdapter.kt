/*
 * Shows the user's chosen data items as a reorderable list with a delete icon on each row. A drag
 * helper calls onItemMove, which reorders the backing list in place and tells the RecyclerView.
 * Tapping delete passes the row's current position to the Listener, which does the actual removal.
 * The list is shared with whoever passed it in, so reorders also show up in the caller's list.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.single_coach_module.ui.main.performance_report.display_data.help.ItemTouchHelperAdapter

import java.util.Collections

class MineDataAdapter(val context: Context, var list: ArrayList<DisplayDataBean>) :
    RecyclerView.Adapter<MineDataAdapter.Holder>(), ItemTouchHelperAdapter {


    /**
     * Keeps the caller's list object rather than copying it, then redraws every row.
     */
    fun resetData(list_: ArrayList<DisplayDataBean>) {
        list = list_
        notifyDataSetChanged()
    }

    var listener: Listener? = null

    override fun onItemDismiss(position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mine_data, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        holder.name.text = bean.name
        holder.delete.setOnClickListener {
            // The position is read at tap time, so it follows the item after a drag.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.deleteItem(it, pos)
            }
        }
    }

    /**
     * Swaps the two entries and reports a move so the row animates to its new slot; returning true
     * tells the drag helper the move was accepted. Out-of-range positions make Collections.swap
     * throw.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(list, fromPosition, toPosition)

        notifyItemMoved(fromPosition, toPosition)
        return true
    }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<ConstraintLayout>(R.id.root)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val delete = itemView.findViewById<ImageView>(R.id.iv_delete)
    }


    interface Listener {
        fun deleteItem(v: View, pos: Int)
    }
}
