/*
 * Shows each member group as a row with its name, member count and comma-joined member names, plus
 * a divider that is hidden on the last row. Row taps and taps on the delete view are passed to the
 * optional itemClickListener, along with the group id (and the name, for row taps). The listener
 * gets an empty string in place of any null id or name. The whole list is swapped through
 * resetData.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AllGroupInfoBean

class AllGroupInfoAdapter(var context: Context, var dataList: ArrayList<AllGroupInfoBean>) : RecyclerView.Adapter<AllGroupInfoAdapter.GroupInfoViewHolder>() {

    /**
     * When this is null, row and delete taps do nothing.
     */
    var itemClickListener: OnItemClcikListener? = null

    interface OnItemClcikListener {
        fun queryGroupDetail(groupId: String, title: String)
        fun deleteGroup(groupId: String)
    }

    /**
     * Keeps the passed list itself, not a copy, and redraws every row because no change ranges are
     * computed.
     */
    fun resetData(data: ArrayList<AllGroupInfoBean>) {
        dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupInfoViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.lt_item_all_groupinfo, parent, false)
        return GroupInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: GroupInfoViewHolder, position: Int) {
        var data = dataList.get(position)
        holder.bindData(data)
        // Only the last row hides v_1, so the divider appears between rows but not below the final
        // one; the else branch restores it on recycled holders.
        if (position == dataList.size - 1) {
            holder.v_1.visibility = View.GONE
        } else {
            holder.v_1.visibility = View.VISIBLE
        }
    }

    inner class GroupInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        var item_click: LinearLayout = itemView.findViewById(R.id.item_click)
        var tv_group_name: TextView = itemView.findViewById(R.id.tv_group_name)
        var tv_group_member: TextView = itemView.findViewById(R.id.tv_group_member)
        var v_1: View = itemView.findViewById(R.id.v_1)

        fun bindData(bean: AllGroupInfoBean) {
            // For example, groupName "VIP" and memberCount 3 show "VIP(3)".
            tv_group_name.setText(bean.groupName + "(" + bean.memberCount + ")")
            var sb = StringBuffer("")
            // Fallback text: when names is null or empty, sb stays empty and the member line is
            // set blank.
            var memberName: CharSequence = sb
            bean.names?.let { list ->
                for (i in list) {
                    // Each name is followed by a comma, so ["A","B"] builds "A,B," before trimming
                    // to "A,B".
                    sb.append(i + ",")
                }
            }
            item_click.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A null id or name is sent as "".
                    itemClickListener?.queryGroupDetail(bean.groupId
                            ?: "", bean.groupName ?: "")
                }

            })
            tv_delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener?.deleteGroup(bean.groupId ?: "")
                }

            })
            // Drop the trailing comma from the joined member names
            var mGroupMember = if (sb.length > 0) sb.substring(0, sb.length - 1) else memberName
            tv_group_member.setText(mGroupMember)
        }
    }
}
