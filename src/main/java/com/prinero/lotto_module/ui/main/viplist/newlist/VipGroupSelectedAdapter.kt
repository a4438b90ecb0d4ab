/*
 * Shows selected members as clickable avatars in a horizontal list and keeps that list as a toggle
 * set. Each avatar click is forwarded to the optional Listener with the bound bean, and the
 * activity reacts by toggling that same bean back out. updateSelectedItem adds a bean not yet
 * present or removes one that is, and sends RecyclerView the matching fine-grained change notices.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

class VipGroupSelectedAdapter(var context :Context,var dataList:ArrayList<SingleVipBean>) : RecyclerView.Adapter<VipGroupSelectedAdapter.SelectedVipViewHolder>() {

    /**
     * Null until set; avatar clicks do nothing while it is unset.
     */
    var listener:Listener?=null

    interface Listener{
        fun avatarClick(bean: SingleVipBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedVipViewHolder {
        val view:View = LayoutInflater.from(context).inflate(R.layout.lt_item_vipgroup_selected,parent,false)
        return SelectedVipViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SelectedVipViewHolder, position: Int) {
        val bean:SingleVipBean = dataList[position]
        holder.bindData(bean)
    }

    inner class SelectedVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_selected_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_selected_header)

        fun bindData(bean: SingleVipBean) {
            ImageLoader.loadCircleOrTxt(context, bean.headPath, iv_selected_header, bean.name)
            // The click handler is rebound on every bind, so it reports the bean currently shown
            // in this holder.
            iv_selected_header.setOnClickListener{
                listener?.avatarClick(bean)
            }
        }
    }

    /**
     * 更新选中的列表
     */
    fun updateSelectedItem(bean: SingleVipBean){
        // Example remove: taking B at index 1 from [A,B,C] leaves size 2, so row 1 (now C) gets a
        // change notice to refresh its position.
        if(dataList.contains(bean)){
            val position = dataList.indexOf(bean)
            dataList.remove(bean)
            notifyItemRemoved(position)
            if (position != dataList.size) {
                notifyItemRangeChanged(position, dataList.size - position)
            }
        }else{
            // For an add, position equals the old size, so after the add the check below always
            // holds and the new last row gets one extra change notice.
            val position = dataList.size
            dataList.add(bean)
            notifyItemInserted(position)
            if (position != dataList.size) {
                notifyItemRangeChanged(position, dataList.size - position)
            }
        }
    }
}
