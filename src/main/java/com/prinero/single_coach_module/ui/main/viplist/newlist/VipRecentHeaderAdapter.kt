/*
 * Shows a row of circular avatars for a list of SingleVipBean members. Each avatar shows the
 * member's head image or falls back to the member's name text through ImageLoader.loadCircleOrTxt.
 * The context is taken from the parent in onCreateViewHolder and used later during binding.
 * Tapping an avatar passes its bean and the tapped view to the ItemClickListener.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

class VipRecentHeaderAdapter(dataList: ArrayList<SingleVipBean>) :
    RecyclerView.Adapter<VipRecentHeaderAdapter.HeaderViewHolder>() {

    /**
     * This is assigned in onCreateViewHolder, so it is ready before any bind call uses it.
     */
    lateinit var mContext: Context
    var dataList = dataList
    lateinit var listener: ItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        mContext = parent.context
        return HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_recent_group_header, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // The position indexes dataList directly, so any change to the list must be reported to
        // the adapter before the next bind.
        val headerData = dataList[position]
        holder.bind(headerData)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        fun bind(bean: SingleVipBean) {

            ImageLoader.loadCircleOrTxt(mContext, bean.headPath,iv_header, bean.name)
            iv_header.setOnClickListener {
                // The listener is lateinit, so it must be assigned before the first tap. The safe
                // call does not protect against a property that was never assigned.
                listener?.run {
                    itemClick(bean,iv_header)
                }
            }
        }

    }

    interface ItemClickListener {
        fun itemClick(bean: SingleVipBean,view: View)
    }
}
