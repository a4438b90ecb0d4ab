/*
 * Binds MenuBean1 items into a RecyclerView of item_menu rows, marking the selected row and
 * reporting taps. resetData replaces the list and addData extends it, and each is followed by a
 * full notifyDataSetChanged. A tap goes to the optional menuList listener with the row view and
 * its position.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1

class MenuAdapter1 constructor(var list: ArrayList<MenuBean1>, val context: Context) : RecyclerView.Adapter<MenuAdapter1.Holder>() {
    val tag = "MenuAdapter1"
    var menuList: MenuListener? = null
    // 重置数据
    fun resetData(_list: ArrayList<MenuBean1>) {
        list = _list
        notifyDataSetChanged()
    }

    fun addData(_list: ArrayList<MenuBean1>) {
        list.addAll(_list)
        notifyDataSetChanged()
    }

    // When set, menu names show their child count in brackets
    var seletedMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuAdapter1.Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MenuAdapter1.Holder, position: Int) {
        val bean = list[position]
        holder.rootView.isSelected = bean.selector
        holder.tvMenu.isSelected = bean.selector
        if (seletedMode)
            // In selected mode a positive childSize adds a bracketed count, so name A with
            // childSize 3 shows "A(3)". A null or 0 childSize shows the name alone.
            holder.tvMenu.text = if (bean.childSize != null && bean.childSize!! > 0) bean.name + "(" + (if (bean.childSize != null) bean.childSize else 0) + ")" else bean.name
        else
            holder.tvMenu.text = bean.name
        holder.rootView.setOnClickListener {
            // Does nothing while menuList is null.
            menuList?.itemClick(holder.rootView, position)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMenu = itemView.findViewById(R.id.tv_menu) as TextView
        val rootView = itemView
    }

    interface MenuListener {

        fun itemClick(v: View, pos: Int)
    }
}
