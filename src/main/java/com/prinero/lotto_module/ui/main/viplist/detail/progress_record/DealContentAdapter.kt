/*
 * Lists a member's course deals, one text row per CourseFollowUpInfoVosBean. The adapter inflates
 * a single-TextView row, reads the count through ListUtils, and the holder builds the row text
 * from the bean's course name, count and price.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.CourseFollowUpInfoVosBean

class DealContentAdapter(var dataList: ArrayList<CourseFollowUpInfoVosBean>) :
    RecyclerView.Adapter<DealContentAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_deal_content, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount() = ListUtils.getListSize(dataList)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = dataList[position]
        holder.bind(item)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_deal: TextView = itemView.findViewById(R.id.tv_deal)

        fun bind(bean: CourseFollowUpInfoVosBean) {
            // Builds "name +count price元", e.g. name "Yoga", count 5, price 300 gives "Yoga +5
            // 300元".
            tv_deal.text = bean.courseName + " +" + bean.courseNum + " " + bean.realitySellPrice + "元"
        }
    }
}
