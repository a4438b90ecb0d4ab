/*
 * Shows a list of ChannelItem rows, each with a text label and a radio button whose checked state
 * comes from item.checked on every bind. Check changes go to the optional Listener with the row
 * position, and tapping anywhere on a row toggles its button. The adapter never writes back to
 * item.checked, so the listener must update the list, or a rebind will restore the old state.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.ChannelItem
import java.util.ArrayList

class QualificationAdapter constructor(val context: Context, var list: ArrayList<ChannelItem>) :
    RecyclerView.Adapter<QualificationAdapter.Holder>() {


    var listener: Listener? = null

    /**
     * Swaps the backing list reference and rebinds every row.
     */
    fun resetData(list_: ArrayList<ChannelItem>) {
        this.list = list_
        this.notifyDataSetChanged()
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val itemView_: View = view
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)
        val btnCheck: RadioButton = view.findViewById<RadioButton>(R.id.btn_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_qualification, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, pos: Int) {
        val item = list[pos]
        // Detach the listener so restoring the checked state does not report a change
        holder.btnCheck.setOnCheckedChangeListener(null)
        holder.btnCheck.isChecked = item.checked
        holder.name.text = item.txt
        // pos is captured at bind time, so the listener gets the position the row had when it was
        // last bound.
        holder.btnCheck.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, b ->
            listener?.checkChanged(pos, b)
        })
        // RadioButton.toggle() only checks an unchecked button, so tapping an already checked row
        // changes nothing and fires no callback.
        holder.itemView_.setOnClickListener {
            holder.btnCheck.toggle()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface Listener {
        fun checkChanged(pos: Int, isChecked: Boolean)
    }
}
