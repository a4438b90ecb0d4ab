/*
 * Shows a checkable list of SingleVipBean rows and keeps the caller's selection list in step with
 * taps. Each bound row reads its checked state from selelectedItemList and its disabled mark from
 * disableItemList, both matched through SingleVipBean's equals. A tap on an enabled row goes
 * through updateItem, which changes the selection, informs itemClickListener and redraws only that
 * row. All three lists are held by reference, so whoever passed them in sees every change made
 * here.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean

class SelectGroupVipAdapter(
    var context: Context,
    var dataList: ArrayList<SingleVipBean>, //总数据
    var selelectedItemList: ArrayList<SingleVipBean> = ArrayList(),  //选中了的数据
    var disableItemList: ArrayList<SingleVipBean>,
    var needRemove: Boolean  //是否需要取消选中
) : RecyclerView.Adapter<SelectGroupVipAdapter.GroupMemberInfoViewHolder>() {
    interface OnItemClickListener {
        fun selectVip(bean: SingleVipBean?, position: Int)
    }

    var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberInfoViewHolder {
        return GroupMemberInfoViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lt_item_select_group_member, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: GroupMemberInfoViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    /**
     * With isLoadMore false the rows are replaced, with true they are appended; either way the
     * whole list is redrawn and both selection lists are left untouched.
     */
    fun resetData(data: ArrayList<SingleVipBean>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            dataList.clear()
        }
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    inner class GroupMemberInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ck_select: CheckBox = itemView.findViewById<CheckBox>(R.id.ck_select)
        var iv_header: ImageOrTxtCircleView = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        var iv_gender: ImageView = itemView.findViewById<ImageView>(R.id.iv_gender)
        var item_click: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.item_click)
        var iv_mark: ImageView = itemView.findViewById<ImageView>(R.id.iv_mark)

        /**
         * The position is captured at bind time and used later by the click handler, so it must
         * still match dataList when the tap happens.
         */
        fun bindData(bean: SingleVipBean?, position: Int) {
            ImageLoader.loadCircleOrTxt(context, bean!!.headPath, iv_header, bean.name)
            // 性别为0或1时显示男性图标
            iv_gender.setImageResource(
                if (bean.gender != 0 && 1 != bean.gender) R.mipmap.lt_lg_women else R.mipmap.lt_lg_man
            )
            tv_name.text = bean.name ?: ""
            // Rows found in disableItemList show the mark and get a disabled click area, so taps
            // on them never reach updateItem.
            iv_mark.visibility = if (disableItemList.contains(bean)) View.VISIBLE else View.GONE
            item_click.isEnabled = !disableItemList.contains(bean)
            ck_select.isChecked = selelectedItemList.contains(bean)
            item_click.setOnClickListener {
                updateItem(bean, position)
            }
        }
    }

    //刷新item
    fun updateItem(bean: SingleVipBean?, position: Int) {
        // The selection is changed through the entry at position, while the listener below
        // receives the bean passed in.
        val _bean = dataList[position]
        if (selelectedItemList.contains(_bean)) {  //已选中
            // With needRemove false, a second tap keeps the row selected, yet the listener is
            // still called and the row redrawn.
            if (needRemove) {  //是否要删除
                selelectedItemList.remove(_bean)
            }
        } else {
            selelectedItemList.add(_bean)
        }
        itemClickListener?.selectVip(bean, position)
        notifyItemChanged(position)
    }
}
