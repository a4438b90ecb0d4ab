/*
 * Shows withdrawal records in a RecyclerView, one lt_item_cash row per CashRecordBean. Each row
 * shows the amount, status text, time and an optional failure reason. The record's status code
 * picks the status color and whether a retry button appears. Taps on that button go to the
 * CashAdapterListener set by the owner, which receives the clicked view and the row position.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CashRecordBean

class CashAdapter(val context: Context, var list: ArrayList<CashRecordBean>) :
    RecyclerView.Adapter<CashAdapter.ViewHolder>() {
    var listener:CashAdapterListener? = null
    /**
     * Stores the given list object itself, not a copy, and redraws every row because the whole
     * content may differ.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetData(list_:ArrayList<CashRecordBean>){
        list = list_
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_cash, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvMoney.text = bean.withdrawDepositMoney
        holder.tvStatus.text = bean.statusText
        holder.tvReviewTime.text = "提现时间: ${bean.dateTime}"
        // A null or empty reason gives an empty line rather than a bare label.
        holder.tvFailReason.text =
            if (bean.failureReasons.isNullOrEmpty()) "" else "失败原因: ${bean.failureReasons}"
        // Colors come from theme attributes, so they follow the current theme. Statuses 0 and 1
        // give the status the brand color, and 2 and 4 give it the plain text color. Both groups
        // hide the retry button.
        when (bean.status) {
            0, 1 -> {
                holder.tvStatus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.brandColor))
                holder.tvMoney.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                holder.btnReCash.visibility = View.GONE
            }
            2, 4 -> {
                holder.tvStatus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                holder.tvMoney.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                holder.btnReCash.visibility = View.GONE
            }
            // these states offer a retry button
            3, 5 -> {
                holder.tvStatus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
                holder.tvMoney.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                holder.btnReCash.visibility = View.VISIBLE
                // The listener is read at click time, so a listener set after binding still
                // receives taps, and a null one ignores them. The position passed is the one
                // captured at bind time.
                holder.btnReCash.setOnClickListener {
                    listener?.reCash(it, position)
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)
        val tvMoney = itemView.findViewById<TextView>(R.id.tv_money)
        val tvReviewTime = itemView.findViewById<TextView>(R.id.tv_review_time)
        val tvFailReason = itemView.findViewById<TextView>(R.id.tv_fail_reason)
        val btnReCash = itemView.findViewById<Button>(R.id.btn_re_cash)
    }

    /**
     * Implemented by the owner to react to the retry button. The position indexes the adapter's
     * current list.
     */
    interface CashAdapterListener {
        fun reCash(v:View, position:Int)
    }
}
