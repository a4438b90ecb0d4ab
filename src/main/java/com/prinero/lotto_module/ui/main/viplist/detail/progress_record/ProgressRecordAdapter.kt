/*
 * Shows a member's follow-up records as rows of time, date and content text. For businessType 2 a
 * row also shows a deal section: a nested list of course entries, a deal status and an operation
 * icon. The host can swap the whole list with updateData. A tap on the icon passes the row's
 * record and the tapped view to listener.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.CourseFollowUpInfoVosBean
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.RecordListBean

class ProgressRecordAdapter(var dataList: ArrayList<RecordListBean>) : RecyclerView.Adapter<ProgressRecordAdapter.ItemViewHolder>() {
    /**
     * Set in onCreateViewHolder so that bind can build the nested list's layout manager; every
     * holder is created before it is bound, so bind always finds it set.
     */
    lateinit var mContext: Context
    /**
     * Must be assigned before a user taps an operation icon, since reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: ItemClickListener
    /**
     * Replaces the list reference and redraws every row, so the row that used to be last also gets
     * its divider back.
     */
    fun updateData(_list: ArrayList<RecordListBean>) {
        dataList = _list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_newfollow_record, parent, false)
        return ItemViewHolder(itemView)
    }
    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(dataList[position],position)
    }
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_date_dd: TextView = itemView.findViewById(R.id.tv_date_dd)
        var tv_date_mm: TextView = itemView.findViewById(R.id.tv_date_mm)
        var tv_type: TextView = itemView.findViewById(R.id.tv_type)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_deal_statu: TextView = itemView.findViewById(R.id.tv_deal_statu)
        var rv_deal: RecyclerView = itemView.findViewById(R.id.rv_deal)
        var tv_reason: TextView = itemView.findViewById(R.id.tv_reason)
        var rel_deal: RelativeLayout = itemView.findViewById(R.id.rel_deal)
        var view_line: View = itemView.findViewById(R.id.view_line)
        var iv_opration: ImageView = itemView.findViewById(R.id.iv_opration)

        fun bind(bean: RecordListBean,itemPosition:Int) {
            tv_date_dd.text = bean.hhmm
            tv_date_mm.text = bean.mmdd
            tv_content.text = bean.followUpContent
            // Type 1 hides both the operation icon and the deal section; type 2 shows them and
            // fills the nested list and status.
            when (bean.businessType) {
                1 -> {
                    tv_type.text = "日常记录"
                    iv_opration.visibility = View.GONE
                    rel_deal.visibility = View.GONE
                }
                2 -> {
                    tv_type.text = "谈单记录"
                    iv_opration.visibility = View.VISIBLE
                    rel_deal.visibility = View.VISIBLE
                    // A new layout manager and adapter are set on every bind, so a recycled row
                    // shows this record's course entries rather than the last row's.
                    rv_deal.layoutManager = LinearLayoutManager(mContext)
                    rv_deal.adapter = DealContentAdapter(bean.courseFollowUpInfoVos as ArrayList<CourseFollowUpInfoVosBean>)
                    // isDone 0 shows the not-closed status and a reason line built from remark,
                    // with null remark giving an empty reason; isDone 1 shows the closed status
                    // and hides the reason.
                    if (bean.isDone == 0) {
                        tv_deal_statu.text = "未成交"
                        tv_reason.visibility = View.VISIBLE
                        tv_reason.text = "原因：${bean.remark?:""}"
                    } else if (bean.isDone == 1) {
                        tv_deal_statu.text = "已成交"
                        tv_reason.visibility = View.GONE
                    }
                }
            }
            // The click listener is set again on each bind and captures this bean, so a recycled
            // row reports the record it now shows.
            iv_opration.setOnClickListener{
                listener?.updateItem(bean,it)
            }
            // Only the last row hides its divider, and INVISIBLE keeps its space: with 3 items,
            // position 2 hides it and positions 0 and 1 show it.
            view_line.visibility = if(itemPosition == dataList.size -1) View.INVISIBLE else View.VISIBLE
        }
    }
    interface ItemClickListener {
        fun updateItem(bean: RecordListBean,view: View)
    }
}
