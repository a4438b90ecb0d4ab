/*
 * Displays a list of members, each row showing an avatar or text circle, a gender icon, the name
 * and a delete control. The list can be replaced: resetData swaps it and redraws every row. Row
 * and delete clicks go to the optional itemClickListener along with the bean and its bound
 * position. If no listener is set, clicks do nothing.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

class VipGroupInfoAdapter constructor(context: Context, dataList: ArrayList<SingleVipBean>) :
    RecyclerView.Adapter<VipGroupInfoAdapter.GroupMemberInfoViewHolder>() {
    var context: Context = context

    var dataList: ArrayList<SingleVipBean> = dataList
    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun deleteGroupVip(singleVipBean: SingleVipBean, position: Int)
        fun itemClick(singleVipBean: SingleVipBean, position: Int)
    }

    /**
     * The given list is stored by reference, and every row is refreshed because no diff is
     * computed.
     */
    fun resetData(data: ArrayList<SingleVipBean>) {
        this.dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberInfoViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.lt_item_group_vipinfo, parent, false)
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
        var iv_header: ImageOrTxtCircleView =
            itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        fun bindData(bean: SingleVipBean?, position: Int) {
            // The !! throws if a null bean reaches here.
            ImageLoader.loadCircleOrTxt(context, bean!!.headPath, iv_header, bean.name)
            // Gender 0 and 1 both show the male icon; every other value, including null, shows the
            // female icon.
            iv_gender.setImageResource(if (0 == bean.gender || 1 == bean.gender) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women)
            tv_name.text = bean.name ?: ""
            tv_delete.setOnClickListener {
                // The position passed is the one captured at bind time, not one read when the
                // click happens.
                itemClickListener?.deleteGroupVip(bean, position)
            }
            lin_item.setOnClickListener {
                itemClickListener?.itemClick(bean, position)
            }
        }
    }


}
