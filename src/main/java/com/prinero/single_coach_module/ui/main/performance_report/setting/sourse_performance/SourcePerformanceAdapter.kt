/*
 * Shows one row per PerformanceChannelBean with its name, a Switch and a divider, and passes
 * switch toggles and long presses to an optional Listener along with the row's adapter position.
 * The switch is on when showType equals 1, and resetData replaces the whole list and redraws every
 * row.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.sourse_performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

class SourcePerformanceAdapter(val context: Context, var list: ArrayList<PerformanceChannelBean>) :
    RecyclerView.Adapter<SourcePerformanceAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * The new list is used by reference, and every row is rebound because the dataset is only
     * reported as changed as a whole.
     */
    fun resetData(list_: ArrayList<PerformanceChannelBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_source_performance, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = list[position]
        holder.tv_name.text = data.name
        // The old listener is cleared before isChecked is set, so restoring the state of a
        // recycled holder does not fire a callback for the row it showed before.
        holder.btn_check.setOnCheckedChangeListener(null)
        holder.btn_check.isChecked = data.showType == 1
        // The Switch itself is passed so the listener can read its new state, and the position is
        // the one captured at bind time.
        holder.btn_check.setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.itemChecked(holder.btn_check, position)
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.itemView_.setOnLongClickListener {
            listener?.itemLongClick(it, position)
            true
        }
        // The divider is hidden on the last item
        holder.v_v.visibility = if (position == list.size - 1) View.INVISIBLE else View.VISIBLE
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_ = itemView.findViewById<ConstraintLayout>(R.id.root)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val btn_check = itemView.findViewById<Switch>(R.id.btn_check)
        val v_v = itemView.findViewById<View>(R.id.v_v)
    }

    interface Listener {
        fun itemChecked(v: Switch, pos: Int)
        fun itemLongClick(v: View, pos: Int)
    }

}
