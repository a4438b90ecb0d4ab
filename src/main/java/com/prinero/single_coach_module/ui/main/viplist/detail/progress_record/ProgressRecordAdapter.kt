/*
 * Shows follow-up records in a RecyclerView, one row per RecordListBean, and passes taps on a
 * row's operation icon to a listener. onCreateViewHolder stores the parent's Context in mContext
 * before any row is bound, and bind later uses it to build the nested deal list. updateData swaps
 * the whole list and redraws every row. The lateinit listener must be assigned before the user can
 * tap an icon, or the click handler throws.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.CourseFollowUpInfoVosBean
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.RecordListBean

class ProgressRecordAdapter(var dataList: ArrayList<RecordListBean>) :
    RecyclerView.Adapter<ProgressRecordAdapter.ItemViewHolder>() {

    lateinit var mContext: Context
    lateinit var listener: ItemClickListener

    /**
     * Keeps the given list itself rather than a copy. notifyDataSetChanged rebinds every row, so
     * each divider's last-row check sees the new size.
     */
    fun updateData(_list: ArrayList<RecordListBean>) {
        dataList = _list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        mContext = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_newfollow_record, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val bean = dataList[position]
        holder.bind(bean, position)
    }


    /**
     * Declared inner so that bind can read the adapter's mContext, listener and dataList.
     */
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

        /**
         * itemPosition is used only to decide whether this row is the last one, which hides its
         * divider.
         */
        fun bind(bean: RecordListBean, itemPosition :Int) {

            tv_date_dd.text = bean.hhmm
            tv_date_mm.text = bean.mmdd
            tv_content.text = bean.followUpContent
            when (bean.businessType) {
                // Daily records hide both the operation icon and the deal block, so a recycled row
                // that showed a deal record is cleared.
                1 -> { //日常记录
                    tv_type.text = "日常记录"
                    iv_opration.visibility = View.GONE
                    rel_deal.visibility = View.GONE
                }
                2 -> { //谈单记录
                    tv_type.text = "谈单记录"
                    iv_opration.visibility = View.VISIBLE
                    rel_deal.visibility = View.VISIBLE
                    // Each bind of a deal row creates a new layout manager and a new
                    // DealContentAdapter. The cast requires courseFollowUpInfoVos to be an
                    // ArrayList at runtime.
                    rv_deal.layoutManager = LinearLayoutManager(mContext)
                    rv_deal.adapter = DealContentAdapter(bean.courseFollowUpInfoVos as ArrayList<CourseFollowUpInfoVosBean>)
                    when (bean.isDone) {
                        0 -> {
                            tv_deal_statu.text = "未成交"
                            tv_reason.visibility = View.VISIBLE
                            // A null remark still shows the reason label, with nothing after it.
                            tv_reason.text = "原因：${bean.remark ?: ""}"
                        }
                        1 -> {
                            tv_deal_statu.text = "已成交"
                            tv_reason.visibility = View.GONE
                        }
                    }
                }
            }

            // The listener is set again on every bind so that the click carries this row's bean.
            // The icon is visible only for business type 2.
            iv_opration.setOnClickListener {
                listener.updateItem(bean,it)
            }
            // INVISIBLE keeps the divider's space on the last row. For example, with 3 records,
            // position 2 hides its line and positions 0 and 1 show theirs.
            view_line.visibility = if (itemPosition == dataList.size-1) View.INVISIBLE else View.VISIBLE

        }

    }



    /**
     * Implemented by the host, which receives the tapped record and the icon view.
     */
    interface ItemClickListener {
        fun updateItem(bean: RecordListBean, view: View)
    }

}
