/*
 * Shows detail entries in a RecyclerView, each row with an icon and a title, and passes a tapped
 * row's bean to an ItemClickListener. updateData swaps the whole list; getItemCount takes its
 * count from ListUtils.getListSize, and each holder reads its bean from dataList by position.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVieDetailItemBean

class SingleVipDetailItemAdapter(
    var dataList: List<SingleVieDetailItemBean>,
    var itemListener: ItemClickListener
) : RecyclerView.Adapter<SingleVipDetailItemAdapter.ItemViewHolder>() {

    /**
     * 更新数据
     * */
    fun updateData(list: List<SingleVieDetailItemBean>) {
        this.dataList = list
        // Every row is rebound because the list is replaced wholesale, with no diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val holder = ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.lt_item_vip_detail, parent, false)
        )
        return holder
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Indexes dataList directly, so position must stay below the count from getItemCount.
        holder.bindData(dataList[position], position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var clickItem: LinearLayout = itemView.findViewById(R.id.clickItem)
        var iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)


        fun bindData(bean: SingleVieDetailItemBean, position: Int) {

            tv_title.text = bean.itemType.valueName

            // itemIcon is used as a drawable resource id.
            iv_icon.setImageResource(bean.itemIcon)

            // Set again on each bind, so a recycled row reports its newly bound bean.
            clickItem.setOnClickListener {
                itemListener.itemClick(bean)
            }
        }

    }




    interface ItemClickListener {
        fun itemClick(bean: SingleVieDetailItemBean)
    }

}
