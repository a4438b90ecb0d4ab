/*
 * Renders switchable identities as selectable rows and reports taps to a listener. dataList is
 * shared by getItemCount, onBindViewHolder and the click handler. updateData swaps the whole list
 * and redraws every row. A tap first notifies the listener, then moves the selected flag to the
 * tapped bean and redraws, so at most one row shows as selected.
 */
package com.prinero.lotto_module.ui.main.Identity_manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.IdentityManagerBean

/**
 * updateData replaces the list reference, while a tap changes selection flags on the beans in
 * place.
 */
class IdentityManagerAdapter(var dataList: ArrayList<IdentityManagerBean>) : RecyclerView.Adapter<IdentityManagerAdapter.ContentViewHolder>() {

    var listener: ItemClickListener? = null

    fun updateData(list: ArrayList<IdentityManagerBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun itemClick(bean: IdentityManagerBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_identitymanager, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val itemDatum = dataList[position]
        holder.bind(itemDatum, position)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_title: TextView = itemView.findViewById<TextView>(R.id.tv_item_title)
        var lin_item: FrameLayout = itemView.findViewById<FrameLayout>(R.id.lin_item)

        fun bind(bean: IdentityManagerBean, itemPosition: Int) {
            var title: String
            title = "${bean.merchantName ?: ""}-${bean.shopName}"
            // A null or blank merchantName shows only the shop name, otherwise "merchant-shop";
            // e.g. "A" and "B" give "A-B", and "  " and "B" give "B".
            tv_item_title.text = if (bean.merchantName.isNullOrBlank()) "${bean.shopName}" else title
            // selected is nullable, so == true treats null as unselected.
            lin_item.isSelected = bean.selected == true
            lin_item.setOnClickListener {
                listener?.itemClick(bean)
                // Selection moves locally right after the listener call, whatever the later server
                // result; only the first selected bean is cleared.
                dataList.firstOrNull { it.selected == true }?.selected = false
                bean.selected = true
                notifyDataSetChanged()
            }
        }
    }
}
