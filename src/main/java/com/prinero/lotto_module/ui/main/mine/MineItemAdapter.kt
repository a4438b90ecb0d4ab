/*
 * Shows grouped options as an outer list whose rows each hold a nested vertical list. Each group
 * is bound to its own inner RecyclerView with a new child adapter, and a tap on any inner option
 * passes its id to the one itemListener given at construction. updateData replaces the whole outer
 * list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_item_mine_item.view.*

/**
 * 我的页面父子列表适配器
 */
class MineItemAdapter(var dataList: ArrayList<ArrayList<MineOptionItem>>,
                            var itemListener: (optionId:String)->Unit) :
        RecyclerView.Adapter<MineItemAdapter.ItemViewHolder>() {

    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The context is taken from the parent here, so bind can only run after a holder has been
        // created, since it builds the inner layout manager from this context.
        context = parent.context
        val v = LayoutInflater.from(context).inflate(R.layout.lt_item_mine_item, parent, false)
        return ItemViewHolder(v)
    }

    override fun getItemCount() = ListUtils.getListSize(dataList)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    /**
     * 更新数据
     */
    fun updateData(list: ArrayList<ArrayList<MineOptionItem>>) {
        dataList = list
        notifyDataSetChanged()
    }

    /**
     * ViewHolder
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(list: ArrayList<MineOptionItem>) {
            // A new layout manager and child adapter are made on every bind, so a recycled row
            // never keeps the items of the group it showed before.
            itemView.rv_item.layoutManager = LinearLayoutManager(context)
            itemView.rv_item.adapter = MineChildItemAdapter(list) { optionId ->
                itemListener(optionId)
            }
        }

    }
}
