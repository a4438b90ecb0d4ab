/*
 * Binds withdrawal records to RecyclerView rows: onCreateViewHolder inflates item_cash, each
 * ViewHolder looks up its five views once, and onBindViewHolder fills them from the bean at that
 * position and colours them by its status. resetData replaces the whole list and triggers a full
 * rebind. The owner assigns listener to receive taps on the retry button, which is shown only for
 * statuses 3 and 5.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CashRecordBean

@SuppressLint("SetTextI18n")
class CashAdapter(val context: Context, var list: ArrayList<CashRecordBean>) : RecyclerView.Adapter<CashAdapter.ViewHolder>() {

    /**
     * Keeps the given list reference rather than copying it, and redraws every row because no
     * per-item change is reported.
     */
    fun resetData(list_: ArrayList<CashRecordBean>) {
        list = list_
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_cash, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvMoney.text = bean.withdrawDepositMoney
        holder.tvStatus.text = bean.statusText
        holder.tvReviewTime.text = "提现时间: ${bean.dateTime}"
        // A null or empty reason sets the text to empty, so a recycled row never keeps an earlier
        // record's reason.
        holder.tvFailReason.text = if (bean.failureReasons.isNullOrEmpty()) {
            ""
        } else {
            "失败原因: ${bean.failureReasons}"
        }
        // Holders are reused, so each branch sets both colours and the button visibility. A status
        // outside 0 to 5 matches no branch and leaves whatever the holder last showed.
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
            3, 5 -> {
                // these states allow the withdrawal to be requested again
                holder.tvStatus.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
                holder.tvMoney.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                holder.btnReCash.visibility = View.VISIBLE
                // The listener is read when the tap happens, so assigning it after binding still
                // works. The position passed is the one captured at this bind.
                holder.btnReCash.setOnClickListener {
                    listener?.reCash(it, position)
                }
            }
        }
    }

    /**
     * Stays null until the owner assigns it; until then, taps do nothing because of the safe call.
     */
    var listener: CashAdapterListener? = null

    interface CashAdapterListener {
        fun reCash(v: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
        val tvReviewTime: TextView = itemView.findViewById(R.id.tv_review_time)
        val tvFailReason: TextView = itemView.findViewById(R.id.tv_fail_reason)
        val btnReCash: Button = itemView.findViewById(R.id.btn_re_cash)
    }
}
