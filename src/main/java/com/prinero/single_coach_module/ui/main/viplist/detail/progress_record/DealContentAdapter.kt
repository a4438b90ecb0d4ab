/*
 * Displays each course follow-up deal as one line of text in a RecyclerView. onCreateViewHolder
 * inflates a row, and onBindViewHolder hands the bean at that position to the holder, which
 * formats it.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.CourseFollowUpInfoVosBean

/**
 * getItemCount and onBindViewHolder read this list directly, so any change to it should be
 * followed by an adapter notify call.
 */
class DealContentAdapter(var dataList: ArrayList<CourseFollowUpInfoVosBean>) :
    RecyclerView.Adapter<DealContentAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_deal_content,
                parent,
                false
            )
        )
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_deal: TextView = itemView.findViewById(R.id.tv_deal)
        fun bind(bean: CourseFollowUpInfoVosBean) {
            // For example, courseName "Yoga", courseNum 3 and realitySellPrice 299 give "Yoga +3
            // 299元".
            tv_deal.text =
                bean.courseName + " +" + bean.courseNum + " " + bean.realitySellPrice + "元"
        }
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataList[position])
    }
}
