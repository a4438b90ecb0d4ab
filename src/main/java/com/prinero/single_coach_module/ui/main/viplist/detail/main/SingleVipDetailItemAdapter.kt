/*
 * Shows SingleVieDetailItemBean entries as tappable rows, each with the item type's valueName as
 * its title and the bean's icon. Taps are forwarded to the ItemClickListener given at
 * construction. updateData swaps in a whole new list and redraws every row, with no per-item
 * diffing.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVieDetailItemBean

class SingleVipDetailItemAdapter(var dataList: List<SingleVieDetailItemBean>, var itemListener: ItemClickListener) : RecyclerView.Adapter<SingleVipDetailItemAdapter.ItemViewHolder>() {
    fun updateData(list: List<SingleVieDetailItemBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_detail, parent, false))
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(dataList.get(position), position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clickItem: LinearLayout = itemView.findViewById<LinearLayout>(R.id.clickItem)
        var iv_icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)
        var tv_title: TextView = itemView.findViewById<TextView>(R.id.tv_title)

        fun bindData(bean: SingleVieDetailItemBean, position: Int) {
            tv_title.setText(bean.itemType.valueName)
            iv_icon.setImageResource(bean.itemIcon)
            // A fresh listener is set on every bind, so a recycled row always reports the bean it
            // currently shows rather than the one it was first bound to.
            clickItem.setOnClickListener { itemListener.itemClick(bean) }
        }

    }

    interface ItemClickListener {
        fun itemClick(bean: SingleVieDetailItemBean)
    }
}
