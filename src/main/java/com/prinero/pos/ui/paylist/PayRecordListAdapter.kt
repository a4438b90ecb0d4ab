/*
 * Binds PayRecordBean entries to item_pay_record rows, one row per list entry. The adapter keeps
 * the caller's list reference, so changes made by the caller appear after notifyDataSetChanged.
 * update() swaps in a different list and redraws.
 */
package com.prinero.pos.ui.paylist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.pos.R
import com.prinero.pos.bean.PayRecordBean

class PayRecordListAdapter(private val context: Context, private var payRecordBeanList: List<PayRecordBean>?) :
    RecyclerView.Adapter<PayRecordListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! here is reached only when getItemCount reported rows, which requires a non-null
        // list.
        val payRecordBean = payRecordBeanList!![position]
        holder.bindView(context, payRecordBean)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so RecyclerView never binds against it.
        return if (payRecordBeanList == null) 0 else payRecordBeanList!!.size
    }

    fun update(payRecordBeanList: List<PayRecordBean>) {
        this.payRecordBeanList = payRecordBeanList
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder and reused each time the row is rebound.
         */
        var tv_time_title: TextView = view.findViewById(R.id.tv_time_title)
        var tv_time: TextView = view.findViewById(R.id.tv_time)
        var tv_pay_money: TextView = view.findViewById(R.id.tv_pay_money)
        /**
         * Each rebind overwrites all three texts, so a recycled row keeps nothing from its
         * previous record.
         */
        fun bindView(context: Context, payRecordBean: PayRecordBean) {
            tv_time_title.text = payRecordBean.timeTitle
            tv_time.text = payRecordBean.paySuccessTime
            tv_pay_money.text = payRecordBean.payAmt

        }
    }
}
