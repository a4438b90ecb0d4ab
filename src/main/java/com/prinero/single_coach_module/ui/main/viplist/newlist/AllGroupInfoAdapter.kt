/*
 * Shows each group as a row with its name and member count, a comma-joined line of member names
 * and a delete action. The adapter reads rows from dataList, and resetData swaps that list and
 * redraws every row. Taps on a row or on its delete text are passed to itemClickListener, so taps
 * do nothing while it is null. The divider v_1 is hidden on the last row only.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AllGroupInfoBean

class AllGroupInfoAdapter constructor(var context: Context,var dataList: ArrayList<AllGroupInfoBean>) : RecyclerView.Adapter<AllGroupInfoAdapter.GroupInfoViewHolder>(){

    /**
     * 重置数据
     */
    fun resetData(data: ArrayList<AllGroupInfoBean>){
        // Keeps the given list itself rather than a copy, so later changes to that list show up in
        // the adapter.
        dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupInfoViewHolder {
        var itemView = LayoutInflater.from(context).inflate(R.layout.item_all_groupinfo, parent, false)
        return  GroupInfoViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: GroupInfoViewHolder, position: Int) {
        var bean = dataList[position]
        holder.bindData(bean)
        // Hides the divider under the final row only. With 3 groups, position 2 gets GONE and
        // positions 0 and 1 stay VISIBLE.
        holder.v_1.visibility = if (position == dataList.size-1)View.GONE else View.VISIBLE

    }

    inner class GroupInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_group_name: TextView = itemView.findViewById(R.id.tv_group_name)
        var tv_group_member: TextView = itemView.findViewById(R.id.tv_group_member)
        var tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        var item_click: LinearLayout = itemView.findViewById(R.id.item_click)
        var v_1: View = itemView.findViewById(R.id.v_1)

        fun bindData(bean: AllGroupInfoBean){

            tv_group_name.text = bean.groupName + "(" + bean.memberCount + ")"

            var memberNames = bean.names
            var buffer = StringBuffer("")
            memberNames?.forEach { buffer.append(it + ",") }
            item_click.setOnClickListener{
                itemClickListener?.let {
                    // A null groupId or groupName is passed on as an empty string.
                    it.queryGroupDetail(bean.groupId?:"",bean.groupName?:"")
                }
            }
            tv_delete.setOnClickListener {
                itemClickListener?.let {
                    it.deleteGroup(bean.groupId?:"")
                }
            }

            // An empty or null names list leaves the member text empty.
            tv_group_member.text =   if (buffer.isNotEmpty()) buffer.substring(0,buffer.length -1 ) else buffer

        }

    }

    /**
     * The listener is read at click time, so it can be set after rows are bound.
     */
    var itemClickListener:OnItemClcikListener?=null

    interface OnItemClcikListener{
        fun deleteGroup(groupId:String)
        fun queryGroupDetail(groupId:String,title:String)
    }

}
