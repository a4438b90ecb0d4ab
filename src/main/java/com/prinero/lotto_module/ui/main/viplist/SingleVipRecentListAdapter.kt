/*
 * Fills a RecyclerView with two kinds of rows from one list of SingleVipBean. Member rows show a
 * name, and arrow rows are used for beans whose aloneMemberType is -1. getItemViewType picks the
 * type for each bean, onCreateViewHolder inflates the matching layout, and onBindViewHolder wires
 * clicks to the optional VipRecentListener. The listener receives the adapter position, so the
 * host can look the bean up in the same list. resetData replaces the list wholesale and redraws
 * every row.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

/**
 * 最近联系列表(含arrowview)
 */
class SingleVipRecentListAdapter(val context: Context, var list: ArrayList<SingleVipBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * TYPE_ARROW is -1, the same value that marks arrow rows in aloneMemberType. Every other
         * aloneMemberType maps to 0.
         */
        const val TYPE_MEMBER = 0
        const val TYPE_ARROW = -1
    }

    var listener: VipRecentListener? = null

    fun resetData(_list: ArrayList<SingleVipBean>) {
        this.list = _list
        // The whole list reference is swapped here, so notifyDataSetChanged is used because no
        // narrower change can be reported.
        notifyDataSetChanged()
    }

    /**
     * 预处理getItemViewType(相当于onCreateViewHolder传参viewType区分具体是哪一个ViewHolder)
     */
    override fun getItemViewType(position: Int): Int {
        val bean = list[position]
        // For example, a bean with aloneMemberType 2 becomes TYPE_MEMBER, and one with -1 becomes
        // TYPE_ARROW.
        return if (bean.aloneMemberType != -1) TYPE_MEMBER else TYPE_ARROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            TYPE_ARROW -> {
                val view = LayoutInflater.from(context).inflate(R.layout.lt_item_vip_recent_arrow, parent, false)
                ArrowViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.lt_item_vip_recent, parent, false)
                ViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean = list[position]
        if (holder is ViewHolder) {
            holder.name.text = bean.name
            holder._itemView.setOnClickListener {
                // The position is captured when the row is bound. The safe call means clicks do
                // nothing until a host assigns listener.
                listener?.itemClick(it, position)
            }
        } else if (holder is ArrowViewHolder) {
            holder._itemView.setOnClickListener {
                listener?.arrowClick(it, position)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View
        val name: TextView

        init {
            _itemView = itemView
            name = itemView.findViewById(R.id.tv_name)
        }
    }

    inner class ArrowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View

        init {
            _itemView = itemView
        }
    }

    interface VipRecentListener {
        fun arrowClick(v: View, pos: Int)
        fun itemClick(v: View, pos: Int)

    }
}
