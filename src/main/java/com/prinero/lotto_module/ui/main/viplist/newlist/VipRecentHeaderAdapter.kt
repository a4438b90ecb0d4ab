/*
 * Binds a list of SingleVipBean to circular header views. Each view shows the bean's headPath
 * image or, through loadCircleOrTxt, its name. onCreateViewHolder stores the parent's context in
 * mContext, and bind uses it. Clicking a header passes the bean and the clicked view to listener,
 * which is lateinit and must be assigned before the first click.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

class VipRecentHeaderAdapter(var dataList: ArrayList<SingleVipBean>) :
    RecyclerView.Adapter<VipRecentHeaderAdapter.HeaderViewHolder>() {
    lateinit var listener: ItemClickListener
    lateinit var mContext: Context

    interface ItemClickListener {
        fun itemClick(bean: SingleVipBean, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        mContext = parent.context
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_recent_group_header, parent, false)
        return HeaderViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The item count comes from ListUtils rather than dataList.size.
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val bean: SingleVipBean = dataList[position]
        holder.bind(bean)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        fun bind(bean: SingleVipBean) {
            ImageLoader.loadCircleOrTxt(
                mContext, bean.headPath, iv_header, bean.name
            )
            // A fresh click listener is set on every bind, so a recycled holder reports the bean
            // it was bound to last.
            iv_header.setOnClickListener {
                if (listener != null) {
                    listener.itemClick(bean, iv_header)
                }
            }
        }
    }
}
