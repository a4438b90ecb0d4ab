/*
 * Shows a list of ChannelItem rows, each a radio button beside a label, and reports check changes
 * through the optional listener. resetData swaps in a new list and redraws every row. Binding
 * restores each row's checked state from its item before attaching the change callback, and
 * tapping anywhere on the row toggles the button. The adapter never writes the new state back into
 * the item, so whoever handles checkChanged must keep the list in step.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.ChannelItem

class QualificationAdapter(val context: Context, var list: ArrayList<ChannelItem>) : RecyclerView.Adapter<QualificationAdapter.Holder>() {
    var listener: Listener? = null

    /**
     * Keeps a reference to the given list rather than copying it.
     */
    fun resetData(list_: ArrayList<ChannelItem>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.lt_item_qualification, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Detach the listener before restoring state so recycling doesn't fire a change callback
        holder.btnCheck.setOnCheckedChangeListener(null)
        holder.btnCheck.isChecked = item.checked
        holder.name.text = item.txt
        // Reports the position captured when this row was bound, not a position looked up at the
        // time of the click.
        holder.btnCheck.setOnCheckedChangeListener { _, isChecked ->
            listener?.checkChanged(position, isChecked = isChecked)
        }
        holder.itemView_.setOnClickListener {
            // On a RadioButton, toggle only checks an unchecked button, so a row tap can select a
            // row but never clear it.
            holder.btnCheck.toggle()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class Holder(val itemView_: View) : RecyclerView.ViewHolder(itemView_) {
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val btnCheck = itemView.findViewById<RadioButton>(R.id.btn_check)
    }

    interface Listener {
        fun checkChanged(pos: Int, isChecked: Boolean)
    }
}
