/*
 * Lists DisplayDataBean entries as rows that each have a name and a Switch. updateData swaps the
 * contents of dataList in place and rebinds every row. Each bind sets the switch from showType and
 * forwards user toggles to the listener registered through setCheckChanged. It also hides the
 * divider on the last row.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean

class CustomeItemAdapter(var dataList: ArrayList<DisplayDataBean>):RecyclerView.Adapter<CustomeItemAdapter.ItemViewHolder>() {
    private lateinit var context: Context
    /**
     * Receives the Switch and its row position but not the new state, so callers read
     * btn_check.isChecked themselves.
     */
    var listener: ((btn_check: Switch, position: Int) -> Unit)? = null

    /**
     * Copies into the existing list; passing dataList itself would clear it before addAll, which
     * leaves it empty.
     */
    fun updateData(list: ArrayList<DisplayDataBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        context = parent.context
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lt_item_mine_data_all, parent, false))
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    fun setCheckChanged(l:(btn_check: Switch, position: Int) -> Unit){
        listener = l
    }

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val btn_check: Switch = itemView.findViewById(R.id.btn_check)
        val v_line: View = itemView.findViewById(R.id.v_v)
        fun bindData(bean: DisplayDataBean, position: Int) {
            tv_name.text = bean.name
            // Only showType 1 counts as on; every other value shows the switch as off.
            val checked = bean.showType == 1
            // detach the listener so setting the state does not fire the callback
            btn_check.setOnCheckedChangeListener(null)
            btn_check.isChecked = checked
            // Captures the position at bind time and passes it to the listener when the user
            // toggles the switch.
            btn_check.setOnCheckedChangeListener { buttonView, isChecked ->
                listener?.invoke(btn_check, position)
            }

            // With 5 items, position 4 gets INVISIBLE, so its divider is hidden but still takes up
            // its space.
            v_line.visibility = if(position == (dataList.size - 1)) View.INVISIBLE else View.VISIBLE
        }
    }
}
