/*
 * Shows the names of a list of DisplayDataBean, one row each with a delete icon, and reorders that
 * list in place when onItemMove is called during a drag. The adapter does not remove items itself.
 * A tap on the icon passes the row's current adapter position to listener, and the listener's
 * owner must change the list and notify the adapter. resetData swaps in a whole new list and
 * redraws every row.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.help.ItemTouchHelperAdapter
import java.util.Collections

class MineDataAdapter(val context: Context, var list: ArrayList<DisplayDataBean>) : RecyclerView.Adapter<MineDataAdapter.Holder>(), ItemTouchHelperAdapter {

    /**
     * When this is null, delete taps are ignored.
     */
    var listener: Listener? = null

    interface Listener {
        fun deleteItem(v: View, pos: Int)
    }

    /**
     * The adapter keeps a reference to the caller's list, not a copy, so later edits to list_
     * appear only after another notify call.
     */
    fun resetData(list_: ArrayList<DisplayDataBean>) {
        list = list_
        notifyDataSetChanged()
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val root = itemView.findViewById<ConstraintLayout>(R.id.root)

        val name = itemView.findViewById<TextView>(R.id.tv_name)

        val delete = itemView.findViewById<ImageView>(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.lt_item_mine_data, parent, false
        )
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

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // This exchanges the two entries so the backing list matches the order on screen. For
        // example, dragging row 2 onto row 3 swaps list[2] and list[3].
        Collections.swap(list, fromPosition, toPosition)
        // This moves the row without rebinding it, so positions captured at bind time would go
        // stale. That is why the delete handler reads adapterPosition at tap time.
        notifyItemMoved(fromPosition, toPosition)
        // Returning true reports the move as accepted.
        return true
    }

    override fun onItemDismiss(position: Int) {

    }
}
