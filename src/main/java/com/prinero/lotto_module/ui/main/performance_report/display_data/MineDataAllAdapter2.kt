/*
 * Lists groups of DisplayDataWrapBean, each shown as a category label above a nested RecyclerView
 * of that group's myDateDetailVos, rendered by CustomeItemAdapter. Every bind builds a fresh
 * layout manager and child adapter for its group. A switch change in a child row travels up
 * through listener with two values: the group's position and the child's position. Together these
 * let the receiver locate the exact entry that changed.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

class MineDataAllAdapter2(var dataList: ArrayList<DisplayDataWrapBean>) : RecyclerView.Adapter<MineDataAllAdapter2.DataItemHolder>() {

    /**
     * This is set from the parent in onCreateViewHolder. bindData always runs after that call, so
     * the value is initialised by the time the layout manager needs it.
     */
    lateinit var context: Context

    var listener: ((Switch, parentPosition: Int, pos: Int) -> Unit)? = null

    fun updateData(list: ArrayList<DisplayDataWrapBean>) {
        // The new items are copied into the existing dataList instead of replacing the reference,
        // so anyone holding dataList sees the new contents.
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataItemHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_custom_data, parent, false)
        return DataItemHolder(view)
    }

    override fun getItemCount(): Int = ListUtils.getListSize(dataList)
    override fun onBindViewHolder(holder: DataItemHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    inner class DataItemHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var tv_catogery = view.findViewById<TextView>(R.id.tv_catogery)
        var rv_data = view.findViewById<RecyclerView>(R.id.rv_data)
        fun bindData(wrapBean: DisplayDataWrapBean, position: Int) {
            // The label depends only on dataType: 0, 1 and 2 each get their own text, and any
            // other value gets the fallback.
            tv_catogery.text = when (wrapBean.dataType) {
                0 -> "业绩数据"
                1 -> "耗课数据"
                2 -> "会员数据"
                else -> "其他"
            }

            rv_data.layoutManager = LinearLayoutManager(context)
            // A null detail list becomes an empty one, so that group shows its label with no rows.
            val myDateDetailVos = (wrapBean.myDateDetailVos ?: ArrayList())

            val adapter = CustomeItemAdapter(myDateDetailVos)
            // Forward child switch changes together with this group's position
            adapter.setCheckChanged { b, i -> listener?.invoke(b, position, i) }
            rv_data.adapter = adapter
        }
    }

    /**
     * This replaces any earlier callback, the same as assigning listener directly.
     */
    fun setChildCheckChanged(l: ((Switch, parentAdapterPosition: Int, pos: Int) -> Unit)) {
        this.listener = l
    }

}
