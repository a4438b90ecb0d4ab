/*
 * Shows data items in category blocks, each block holding its own nested list of items with
 * switches. Every bind builds a fresh LinearLayoutManager and CustomeItemAdapter for the block's
 * detail list. A child switch change is forwarded to the outer listener together with the block's
 * position. context is only filled in onCreateViewHolder, which runs before any holder it creates
 * is bound.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

//我的数据
class MineDataAllAdapter2(var dataList: ArrayList<DisplayDataWrapBean>) :
    RecyclerView.Adapter<MineDataAllAdapter2.DataItemHolder>() {

    lateinit var context: Context

    /**
     * Copies the new entries into the existing list instead of keeping the argument, so later
     * edits to the argument don't reach the adapter.
     */
    fun updateData(list: ArrayList<DisplayDataWrapBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    var listener: ((v: Switch, pos: Int, sonPos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataItemHolder {
        this.context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_custom_data, parent, false)
        return DataItemHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: DataItemHolder, position: Int) {
        holder.bindData(this.dataList[position], position)
    }

    fun setChildCheckChanged(l: (v: Switch, pos: Int, sonPos: Int) -> Unit) {
        this.listener = l
    }

    inner class DataItemHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var tv_catogery: TextView = view.findViewById(R.id.tv_catogery)
        var rv_data: RecyclerView = view.findViewById(R.id.rv_data)

        fun bindData(wrapBean: DisplayDataWrapBean, position: Int) {
            // Values other than 0, 1 and 2 get the fallback heading.
            val title = when (wrapBean.dataType) {
                0 -> "业绩数据"
                1 -> "耗课数据"
                2 -> "会员数据"
                else -> "其他"
            }
            tv_catogery.text = title

            rv_data.layoutManager = LinearLayoutManager(context)

            // A null detail list shows an empty nested list.
            val list = wrapBean.myDateDetailVos ?: ArrayList()
            val everyAdapter = CustomeItemAdapter(list)
            // listener is read when the switch changes, so a listener set after binding still gets
            // the event; pos is this block's row and sonPos is the child row.
            everyAdapter.setCheckChanged { s, i ->
                listener?.invoke(s, position, i)
            }

            rv_data.adapter = everyAdapter

        }


    }
}
