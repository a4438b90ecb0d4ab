/*
 * Shows a flat list of SingleVipBean members, one item_group_vipinfo row each, with an avatar, a
 * gender icon and a name. A tap on a row, or on its delete text, goes to the optional
 * OnItemClickListener along with the bean and the position it was bound at. While no listener is
 * set, those taps do nothing.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean

class VipGroupInfoAdapter(var context: Context, var dataList: ArrayList<SingleVipBean>) :
    RecyclerView.Adapter<VipGroupInfoAdapter.GroupMemberInfoViewHolder>() {
    var itemClickListener: OnItemClickListener? = null

    /**
     * Swaps in the caller's list instead of copying it and redraws every row, so later changes the
     * caller makes to that list show only after the next notify.
     */
    fun resetData(data: ArrayList<SingleVipBean>) {
        this.dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberInfoViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_group_vipinfo, parent, false)
        return GroupMemberInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: GroupMemberInfoViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    inner class GroupMemberInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        fun bindData(bean: SingleVipBean?, position: Int) {
            // The !! throws if the bean is null; onBindViewHolder passes only elements of
            // dataList.
            ImageLoader.loadCircleOrTxt(
                context,
                bean!!.headPath,
                iv_header,
                bean.name
            )
            // A gender of 0 or 1 shows the man icon, and any other value, such as 2, shows the
            // women icon.
            iv_gender.setImageResource(
                if (bean.gender == 0 || 1 == bean.gender) R.mipmap.lg_man
                else R.mipmap.lg_women
            )
            // A null name shows as empty text.
            this.tv_name.text = bean.name ?: ""
            // Both listeners capture the position at bind time, so they report the index the row
            // had when it was last bound.
            tv_delete.setOnClickListener {
                itemClickListener?.deleteGroupVip(
                    bean,
                    position
                )
            }
            lin_item.setOnClickListener {
                itemClickListener?.itemClick(
                    bean, position
                )
            }
        }
    }

    /**
     * The host implements this interface to receive delete-text taps and whole-row taps
     * separately.
     */
    interface OnItemClickListener {
        fun deleteGroupVip(singleVipBean: SingleVipBean, position: Int)
        fun itemClick(singleVipBean: SingleVipBean, position: Int)
    }
}
