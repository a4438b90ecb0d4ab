/*
 * Lists child menu options with a name, a description and an optional icon, inflating rows with
 * the parent view's context. The click callback is required at construction and cannot be null,
 * and each holder fills its own row through bind. A click passes the option id, or "" if it is
 * null.
 */
package com.prinero.lotto_module.ui.main.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R

class MineChildItemAdapter(
    var dataList: ArrayList<MineOptionItem>,
    var itemListener: (String) -> Unit
    ) : RecyclerView.Adapter<MineChildItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineChildItemAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_mine_child_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: MineChildItemAdapter.ItemViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int {
        // The count comes from ListUtils.getListSize instead of dataList.size.
        return ListUtils.getListSize(dataList)
    }


    inner class ItemViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var iv_label: ImageView = view.findViewById(R.id.iv_label)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_desc: TextView = view.findViewById(R.id.tv_desc)
        var view_line: View = view.findViewById(R.id.view_line)

        fun bind(bean: MineOptionItem) {
            tv_name.text = bean.name ?: ""
            tv_desc.text = bean.desc ?: ""
            // When imgRes is null, setImageResource is not called, so a recycled row keeps
            // whatever icon it showed before.
            bean.imgRes?.let {
                iv_label.setImageResource(it)
            }
            // This is set again on each bind, so the listener always uses the bean bound to this
            // row.
            itemView.setOnClickListener {
                itemListener.invoke(bean.id ?: "")
            }
        }

    }


}
