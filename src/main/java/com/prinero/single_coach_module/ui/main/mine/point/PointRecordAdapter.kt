/*
 * Shows point exchange records in a RecyclerView, with the whole list replaced through setData.
 * Each row's status text, colours, amount sign and failure reason are chosen from applyStatus: 1
 * under review, 2 approved, 3 rejected.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointRecordBean

class PointRecordAdapter(val context: Context) : RecyclerView.Adapter<PointRecordAdapter.ViewHolder>() {

    var pointRecordList = listOf<PointRecordBean>()

    fun setData(list: List<PointRecordBean>) {
        // Stores the caller's list reference and redraws every row; there is no diffing.
        pointRecordList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated without a parent, so layout parameters from the item root are not
        // applied against the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_point_record, null, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pointRecordList[position])
    }

    override fun getItemCount(): Int {
        return pointRecordList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_status: TextView = itemView.findViewById(R.id.tv_status)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var tv_failreason: TextView = itemView.findViewById(R.id.tv_failreason)
        var tv_exchangepoint: TextView = itemView.findViewById(R.id.tv_exchangepoint)
        var tv_exchangemoney: TextView = itemView.findViewById(R.id.tv_exchangemoney)

        fun bind(bean: PointRecordBean) {
            val applyStatus = bean.applyStatus
            // Visibility is set on every bind because holders are recycled; a row reused after a
            // rejected record would otherwise keep showing a reason.
            tv_failreason.visibility = if (applyStatus == 3) View.VISIBLE else View.GONE
            tv_exchangemoney.setTextColor(Color.parseColor(if (applyStatus == 3) "#bbbbbb" else "#313340"))
            // Rejected records show the amount in grey without a plus sign, for example 12.5
            // instead of +12.5, because no money was credited.
            tv_exchangemoney.text = if (applyStatus == 3) "${bean.exchangeAmt}" else "+${bean.exchangeAmt}"
            // A status outside 1 to 3 matches no branch, so that row keeps the status text and
            // colour from the holder's previous binding.
            when (applyStatus) {
                1 -> {
                    tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_main))
                    tv_status.text = "审核中"
                }
                2 -> {
                    tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_txt_main1))
                    tv_status.text = "审核通过"
                }
                3 -> {
                    tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_txt_main3))
                    tv_status.text = "审核不通过"
                    tv_failreason.text = bean.auditMemo
                }
            }
            tv_time.text = bean.applyTime
            // For example, an exchangeIntegralNum of 200 is shown followed by the points unit.
            tv_exchangepoint.text = "${bean.exchangeIntegralNum}积分"
        }
    }
}
