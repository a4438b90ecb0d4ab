/*
 * Binds each OrderProcessBean to an item_order_completed row and picks the layout by bean.type.
 * Type "2" shows the studio name, course and classroom. Any other type shows a fixed label and the
 * user name. Whether the appeal button shows depends on orderStatus for type "2" and on orderType
 * otherwise. Clicks on the evaluation, appeal and location views go to the optional listener along
 * with the row position.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.widget.IconTextView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean

/**
 * list is read directly by getItemCount and onBindViewHolder, so the rows change only after a
 * notify call such as the one in resetData.
 */
class OrderCompletedAdapter(val context: Context, var list: ArrayList<OrderProcessBean>) :
    RecyclerView.Adapter<OrderCompletedAdapter.ViewHolder>() {
    companion object {
        const val TYPE_CLUB = "2"
        const val TYPE_PERSONAL = "1"
    }

    /**
     * When this is null, every click handler does nothing, because each one calls it through ?.
     */
    var listener: OrderCompletedListener? = null
    /**
     * Swaps in the new list reference without copying it. notifyDataSetChanged then rebinds every
     * visible row, with no item animations.
     */
    fun resetData(list_: ArrayList<OrderProcessBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    /**
     * Looks up the child views once, when the holder is created, so binding only sets their
     * values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivOrderType: ImageView = itemView.findViewById(R.id.iv_order_type)
        val tvOrderType: TextView = itemView.findViewById(R.id.tv_order_type)
        val tvUserName: TextView = itemView.findViewById(R.id.tv_user_name)
        val tvClassName: TextView = itemView.findViewById(R.id.tv_class_name)
        val tvClassTime: TextView = itemView.findViewById(R.id.tv_class_time)
        val tvClassLocation: TextView = itemView.findViewById(R.id.tv_class_location)
        val ivLocation: IconTextView = itemView.findViewById(R.id.iv_location)
        val tvClassRoom: TextView = itemView.findViewById(R.id.tv_class_room)
        val tvOrderPrice: TextView = itemView.findViewById(R.id.tv_order_price)
        val btnAppealDetail: Button = itemView.findViewById(R.id.btn_appeal_detail)
        val tvOrderCommission: TextView = itemView.findViewById(R.id.tv_order_commission)
        val btnEvaluation: Button = itemView.findViewById(R.id.btn_evaluation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_order_completed, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes the current list, so it must lie in 0 until list.size.
        val bean = list[position]
        //判断是否是平台订单
        if (bean.type == TYPE_CLUB) {
            // Both branches set every visibility explicitly because holders are recycled. For
            // example, a club row reused for another type would otherwise keep tvClassRoom
            // visible.
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            holder.tvUserName.visibility = View.GONE
            holder.tvClassName.visibility = View.VISIBLE
            holder.tvClassRoom.visibility = View.VISIBLE
            // Club rows put uName in tvOrderType, while other rows put it in tvUserName.
            holder.tvOrderType.text = bean.uName //工作室名称
            holder.tvClassName.text = "课程名称: ${bean.courseName.orEmpty()}"
            holder.tvClassRoom.text = "课室: ${bean.classroom.orEmpty()}"
            // For club rows, the appeal button shows only when orderStatus is "3" or "7". Any
            // other value, including null, hides it.
            when (bean.orderStatus) {
                "3", "7" -> {
                    //可以进行申诉
                    holder.btnAppealDetail.visibility = View.VISIBLE
                }
                else -> holder.btnAppealDetail.visibility = View.GONE
            }
        } else {
            // This branch covers TYPE_PERSONAL and every other type value, including null.
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.visibility = View.VISIBLE
            holder.tvClassName.visibility = View.GONE
            holder.tvClassRoom.visibility = View.GONE
            holder.tvOrderType.text = "平台约单"
            holder.tvUserName.text = "用户名: ${bean.uName.orEmpty()}" //用户名
            // Non-club rows decide on orderType instead of orderStatus: "701", "702" and "703"
            // show the appeal button.
            when (bean.orderType) {
                "701", "702", "703" -> {
                    //可以进行申诉
                    holder.btnAppealDetail.visibility = View.VISIBLE
                }
                else -> holder.btnAppealDetail.visibility = View.GONE
            }
        }
        // orEmpty keeps null fields from being shown as the text "null".
        holder.tvClassTime.text = "时间: ${bean.appointmentTime.orEmpty()}"
        holder.tvClassLocation.text = bean.address.orEmpty()
        holder.tvOrderPrice.text = "金额: ￥${bean.amount.orEmpty()}"
        holder.tvOrderCommission.text = " ${bean.brokerage.orEmpty()}"
        // Handlers are set again on each bind and report the position captured at bind time.
        holder.btnEvaluation.setOnClickListener {
            listener?.evaluation(it, position)
        }
        holder.btnAppealDetail.setOnClickListener {
            listener?.toAppealDetail(it, position)
        }
        holder.ivLocation.setOnClickListener {
            listener?.locationClick(it, position)
        }
        //是否已评价该课程，1-已评价
        if (bean.isPj == "1") {
            // Only "1" counts as rated. Disabling the button stops evaluation callbacks for that
            // row, and the else branch re-enables recycled buttons.
            holder.btnEvaluation.text = "已评价"
            holder.btnEvaluation.isEnabled = false
        } else {
            holder.btnEvaluation.text = "评价"
            holder.btnEvaluation.isEnabled = true
        }
    }


    /**
     * Each callback receives the clicked view and the row position, which the implementer can use
     * to index into list.
     */
    interface OrderCompletedListener {
        /* 评估*/
        fun evaluation(v: View, pos: Int)

        /**
         * 查看申述详情
         */
        fun toAppealDetail(v: View, pos: Int)

        /**
         * 地点定位
         */
        fun locationClick(v: View, pos: Int)

    }
}
