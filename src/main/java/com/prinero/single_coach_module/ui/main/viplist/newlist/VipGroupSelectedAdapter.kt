/*
 * Backs the horizontal strip of chosen members' avatars. updateSelectedItem adds a bean if it is
 * absent or removes it if present, and sends the matching RecyclerView notices. A tap on an avatar
 * is passed to the listener, and the owner decides what to do with it.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

/**
 * The owning activity reads dataList directly for the count shown on its done button.
 */
class VipGroupSelectedAdapter(var context: Context, var dataList: ArrayList<SingleVipBean>) :
    RecyclerView.Adapter<VipGroupSelectedAdapter.SelectedVipViewHolder>() {

    var listener : Listener? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectedVipViewHolder {
        return SelectedVipViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_vipgroup_selected, parent, false)
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: SelectedVipViewHolder, position: Int) {
        val dataBean = dataList[position]
        holder.bindData(dataBean)
    }

    /**
     * Membership uses SingleVipBean equality. For example, removing B from [A,B,C] notifies
     * removal at 1, then a range change of (1,1) so that C rebinds at its new position. When
     * adding, the size always grows by one, so the check always passes and the new item also gets
     * a change notice.
     */
    fun updateSelectedItem(bean: SingleVipBean) {
        if (dataList.contains(bean)) {
            val startPosition = dataList.indexOf(bean)
            dataList.remove(bean)
            notifyItemRemoved(startPosition)
            if (startPosition != dataList.size) {
                notifyItemRangeChanged(startPosition, dataList.size - startPosition)
            }
        } else {
            val startPosition = dataList.size
            dataList.add(bean)
            notifyItemInserted(startPosition)
            if (startPosition != dataList.size) {
                notifyItemRangeChanged(startPosition, dataList.size - startPosition)
            }
        }
    }

    inner class SelectedVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_selected_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_selected_header)

        fun bindData(bean: SingleVipBean) {
            ImageLoader.loadCircleOrTxt(
                context,
                bean.headPath,
                iv_selected_header,
                bean.name
            )
            // The click listener is set again on each bind and holds that bind's bean. With no
            // listener set, a tap does nothing.
            iv_selected_header.setOnClickListener {
                listener?.avatarClick(bean)
            }
        }
    }

    interface Listener {
        fun avatarClick(bean: SingleVipBean)
    }
}
