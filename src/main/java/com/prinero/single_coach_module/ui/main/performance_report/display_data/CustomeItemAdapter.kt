/*
 * Shows a list of DisplayDataBean rows, each with a name, an on/off switch and a divider line, and
 * reports every switch toggle through an optional listener. updateData swaps the contents in place
 * and redraws everything. onBindViewHolder hands each row to ItemViewHolder.bindData, which sets
 * the switch from showType and rewires its listener.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean

import java.util.ArrayList

class CustomeItemAdapter(var dataList: ArrayList<DisplayDataBean>) :
    RecyclerView.Adapter<CustomeItemAdapter.ItemViewHolder>() {
    private lateinit var context: Context

    /**
     * Keeps the same list object that was passed to the constructor and replaces its contents.
     */
    fun updateData(list: ArrayList<DisplayDataBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Stores the parent's context for inflating views; it is only set once the first holder is
        // created.
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_mine_data_all, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    /**
     * Gets the toggled Switch and the row position it was bound at; while null, toggles are
     * ignored.
     */
    var listener: ((Switch, Int) -> Unit)? = null

    fun setCheckChanged(l: (Switch, Int) -> Unit) {
        listener = l
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val btn_check: Switch = itemView.findViewById(R.id.btn_check)
        val v_line: View = itemView.findViewById(R.id.v_v)
        fun bindData(bean: DisplayDataBean, position: Int) {
            tv_name.text = bean.name
            // Only a non-null showType whose Int value is 1 checks the switch: 1 gives on, 0 or
            // null gives off.
            val checked =
                bean.showType != null && bean.showType!!.toInt() == 1

            // Detach the listener so restoring the checked state does not trigger a callback
            btn_check.setOnCheckedChangeListener(null)
            btn_check.isChecked = checked
            // The position is captured at bind time, so the callback reports the row index from
            // the last bind.
            btn_check.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
                listener?.invoke(btn_check, position)
            }

            // With 5 rows, only position 4 hides its divider; INVISIBLE still keeps the line's
            // space in the layout.
            v_line.visibility =
                if (position == dataList.size - 1) View.INVISIBLE else View.VISIBLE
        }

    }


}
