/*
 * Shows option rows with a name, a description and an optional image resource, and passes each tap
 * to a required listener with the row's id. The holder does all of the binding, so
 * onBindViewHolder only looks up the bean at that position.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R

/**
 * The listener is not nullable, so every tap on a row reaches the caller.
 */
class MineChildItemAdapter(
    var dataList: ArrayList<MineOptionItem>,
    var itemListener: (id: String) -> Unit
) : RecyclerView.Adapter<MineChildItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_mine_child_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The row count comes from ListUtils.getListSize rather than from dataList.size.
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) {
        val bean = dataList.get(position)
        holder.bind(bean)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var view: View = view
        var iv_label: ImageView = view.findViewById(R.id.iv_label)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_desc: TextView = view.findViewById(R.id.tv_desc)
        var view_line: View = view.findViewById(R.id.view_line)

        fun bind(bean: MineOptionItem) {
            // A null name or description is shown as empty text.
            tv_name.text = bean.name ?: ""
            tv_desc.text = bean.desc ?: ""
            // The image is set only when imgRes is not null.
            bean.imgRes?.let {
                iv_label.setImageResource(it)
            }

            // The click listener is set again on every bind, so it captures this bean and not one
            // the recycled holder showed earlier.
            itemView.setOnClickListener {
                itemListener.invoke(bean.id ?: "")
            }
        }
    }
}
