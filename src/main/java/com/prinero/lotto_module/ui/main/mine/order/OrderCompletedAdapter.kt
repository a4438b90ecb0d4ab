/*
 * Turns a list of OrderProcessBean rows into completed-order cards for a RecyclerView. For each
 * row, bean.type chooses between a club layout and a personal layout. Taps on the evaluation
 * button, the appeal button and the location icon go, with the row position, to the optional
 * listener the host sets; with no listener set, taps do nothing. resetData swaps in a whole new
 * list and redraws it, and ViewHolder looks up each item's child views once per inflated view.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.widget.IconTextView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.OrderProcessBean

class OrderCompletedAdapter(
    val context: Context,
    var list: ArrayList<OrderProcessBean>
) :
    RecyclerView.Adapter<OrderCompletedAdapter.ViewHolder>() {

    /**
     * Every callback receives the tapped view and the position that was captured when the row was
     * bound.
     */
    interface OrderCompletedListener {
        fun evaluation(v: View, pos: Int)
        fun locationClick(v: View, pos: Int)
        fun toAppealDetail(v: View, pos: Int)
    }

    var listener: OrderCompletedListener? = null

    /**
     * Replaces the list reference without copying it. Because no diff is computed,
     * notifyDataSetChanged makes RecyclerView rebind every visible row.
     */
    fun resetData(list_: ArrayList<OrderProcessBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    /**
     * Compared against bean.type, but only TYPE_CLUB is tested, so any other value, including null
     * or TYPE_PERSONAL, takes the personal branch.
     */
    companion object {
        const val TYPE_PERSONAL = "1" /// 个人订单
        const val TYPE_CLUB = "2" /// 课程订单
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lt_item_order_completed,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        if (bean.type == TYPE_CLUB) {
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            // Both branches set every visibility and the appeal button because views are recycled;
            // skipping one would leave stale state from a row of the other type.
            holder.tvUserName.visibility = View.GONE
            holder.tvClassName.visibility = View.VISIBLE
            holder.tvClassRoom.visibility = View.VISIBLE
            holder.tvOrderType.text = bean.uName
            holder.tvClassName.text = "课程名称: ${bean.courseName ?: ""}"
            holder.tvClassRoom.text = "课室: ${bean.classroom ?: ""}"
            // Club orders show the appeal button only when orderStatus is "3" or "7"; any other
            // value, or null, hides it.
            if (bean.orderStatus == "3" || bean.orderStatus == "7") {
                holder.btnAppealDetail.visibility = View.VISIBLE
            } else {
                holder.btnAppealDetail.visibility = View.GONE
            }
        } else {
            /// 个人接单
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.visibility = View.VISIBLE
            holder.tvClassName.visibility = View.GONE
            holder.tvClassRoom.visibility = View.GONE
            holder.tvOrderType.text = "平台约单"
            holder.tvUserName.text = "用户名: ${bean.uName ?: ""}"
            // Personal orders decide from orderType instead: "702" shows the appeal button, while
            // "700" or null hides it.
            if (bean.orderType == "701" || bean.orderType == "702" || bean.orderType == "703") {
                holder.btnAppealDetail.visibility = View.VISIBLE
            } else {
                holder.btnAppealDetail.visibility = View.GONE
            }
        }
        // Null fields become empty strings, so a missing time shows as "时间: " rather than the text
        // "null".
        holder.tvClassTime.text = "时间: ${bean.appointmentTime ?: ""}"
        holder.tvClassLocation.text = bean.address ?: ""
        holder.tvOrderPrice.text = "金额: ￥${bean.amount ?: ""}"
        holder.tvOrderCommission.text = " ${bean.brokerage ?: ""}"

        // Listeners are set again on every bind so the captured position matches the current row.
        // If items move without a rebind, that position can be stale.
        holder.btnEvaluation.setOnClickListener {
            listener?.evaluation(it, position)
        }
        holder.btnAppealDetail.setOnClickListener {
            listener?.toAppealDetail(it, position)
        }
        holder.ivLocation.setOnClickListener {
            listener?.locationClick(it, position)
        }

        // The button is disabled with the already-rated label only when isPj is exactly "1"; any
        // other value, including null, enables it.
        if (bean.isPj == "1") { // 1 已评价
            holder.btnEvaluation.text = "已评价"
            holder.btnEvaluation.isEnabled = false
        } else {
            holder.btnEvaluation.text = "评价"
            holder.btnEvaluation.isEnabled = true
        }

    }

    /**
     * Looks up each child view once when the holder is created, so binding does no further view
     * searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivOrderType = itemView.findViewById<ImageView>(R.id.iv_order_type)
        val tvOrderType = itemView.findViewById<TextView>(R.id.tv_order_type)
        val tvUserName = itemView.findViewById<TextView>(R.id.tv_user_name)
        val tvClassName = itemView.findViewById<TextView>(R.id.tv_class_name)
        val tvClassTime = itemView.findViewById<TextView>(R.id.tv_class_time)
        val tvClassLocation = itemView.findViewById<TextView>(R.id.tv_class_location)
        val ivLocation = itemView.findViewById<IconTextView>(R.id.iv_location)
        val tvClassRoom = itemView.findViewById<TextView>(R.id.tv_class_room)
        val tvOrderPrice = itemView.findViewById<TextView>(R.id.tv_order_price)
        val btnAppealDetail = itemView.findViewById<Button>(R.id.btn_appeal_detail)
        val tvOrderCommission = itemView.findViewById<TextView>(R.id.tv_order_commission)
        val btnEvaluation = itemView.findViewById<Button>(R.id.btn_evaluation)
    }
}
