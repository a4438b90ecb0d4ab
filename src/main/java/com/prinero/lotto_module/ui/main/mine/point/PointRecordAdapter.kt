/*
 * Shows a list of point exchange records in a RecyclerView. setData swaps in a whole list and
 * redraws every row. Each row's ViewHolder caches its TextViews once, and bind fills them from a
 * record. Text, colours and whether the fail reason is visible all depend on the record's
 * applyStatus.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointRecordBean

class PointRecordAdapter(val context:Context): RecyclerView.Adapter<PointRecordAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    var pointRecordList = emptyList<PointRecordBean>();
    fun setData(list :List<PointRecordBean>){
        // Keeps the caller's list by reference, and notifyDataSetChanged rebinds every row rather
        // than diffing.
        pointRecordList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with no parent, so the item root's XML layout_* attributes are dropped and
        // RecyclerView supplies default layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_point_record,null,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pointRecordList[position])
    }

    override fun getItemCount(): Int {
        return pointRecordList?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_status:TextView = itemView.findViewById<TextView>(R.id.tv_status)
        var tv_time:TextView = itemView.findViewById<TextView>(R.id.tv_time)
        var tv_failreason:TextView = itemView.findViewById<TextView>(R.id.tv_failreason)
        var tv_exchangepoint:TextView = itemView.findViewById<TextView>(R.id.tv_exchangepoint)
        var tv_exchangemoney:TextView = itemView.findViewById<TextView>(R.id.tv_exchangemoney)


        fun bind(bean: PointRecordBean){

            // 审核状态（1：审核中、2：审核通过、3：审核不通过）
            val applyStatus = bean.getApplyStatus()
            // The fail reason is shown only for rejected records (status 3) and hidden for every
            // other status, including on recycled rows.
            tv_failreason.visibility = if (applyStatus==3) View.VISIBLE else View.GONE

            tv_exchangemoney.setTextColor(Color.parseColor(if (applyStatus==3) "#bbbbbb" else "#313340"))
            // A rejected record shows its amount in grey with no sign, while other records show it
            // darker with a plus sign; for example, 10 becomes "10" or "+10".
            tv_exchangemoney.setText(if (applyStatus==3)"${bean.getExchangeAmt()}" else "+${bean.getExchangeAmt()}")

            // Status values other than 1 to 3 leave the status text and colour unchanged from
            // whatever the row held before.
            when(applyStatus){
                1->{
                    tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_main))
                    tv_status.text = "审核中"
                }
                2->{
                    tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_txt_main1))
                    tv_status.text = "审核通过"
                }
                3->{
                    tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_txt_main3))
                    tv_status.text = "审核不通过"
                    // Fail reason text is set only in this branch; for other statuses the view is
                    // hidden anyway.
                    tv_failreason.text = bean.getAuditMemo()
                }
            }

            tv_time.text = bean.getApplyTime()
            // Shows the point count followed by the points unit, for example "500积分".
            tv_exchangepoint.text = "${bean.getExchangeIntegralNum()}积分"

        }



    }
}
