/*
 * Binds each PerformanceChannelBean to a row that shows its name, a switch that is on when
 * showType is 1, and a divider that is hidden on the last row. Switch toggles and long presses are
 * passed on by position through Listener to whoever set it.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting.sourse_performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

class SourcePerformanceAdapter(val context: Context, var list: ArrayList<PerformanceChannelBean>) : RecyclerView.Adapter<SourcePerformanceAdapter.Holder>() {
    var listener: Listener? = null

    fun resetData(list_: ArrayList<PerformanceChannelBean>) {
        // The adapter keeps the list it is given, not a copy.
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(context).inflate(R.layout.lt_item_source_performance, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list.get(position);
        holder.tv_name.text = bean.name

        // Removing the old listener first stops the isChecked update on a recycled holder from
        // reporting a toggle for the row it showed before.
        holder.btn_check.setOnCheckedChangeListener(null)
        // Only showType 1 counts as on, so 0 or any other value shows the switch off.
        holder.btn_check.isChecked = bean.showType == 1

        holder.btn_check.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Passes the switch itself, so the receiver can read its state later, and the
                // position captured when the row was bound.
                listener?.itemChecked(holder.btn_check, position)
            }
        })

        //长按
        holder.itemView_.setOnLongClickListener {
            listener?.itemLongClick(it, position)
            // Returning true marks the long press as handled.
            true
        }

        //最后一条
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
