/*
 * A RecyclerView adapter that shows a list of OrderProcessBean rows, each inflated from
 * item_order_process. When a row is bound, the bean's type picks one of two layouts: the club
 * layout or the platform-order layout. Status or order-type codes then decide whether the
 * appeal-detail button replaces the confirm button and the more icon. Clicks on the row's controls
 * go to the optional listener along with the row's position. resetData swaps in a new list and
 * rebinds every row.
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

import java.util.ArrayList

class OrderProcessAdapter(
    val context: Context,
    var list: ArrayList<OrderProcessBean>
) : RecyclerView.Adapter<OrderProcessAdapter.ViewHolder>() {

    /**
     * Only TYPE_CLUB is compared in onBindViewHolder. Any other type value, TYPE_PERSONAL
     * included, takes the platform-order branch.
     */
    companion object {
        const val TYPE_PERSONAL = "1"
        const val TYPE_CLUB = "2"
    }

    /**
     * While this is null, every click callback set in onBindViewHolder does nothing.
     */
    var listener: OrderProcessListener? = null

    /**
     * 刷新数据
     */
    fun resetData(list: ArrayList<OrderProcessBean>) {
        // The adapter keeps the caller's list reference, so later changes to that list show up
        // only after a notify call.
        this.list = list
        // A full data-set change rebinds every visible row, with no per-item animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_order_process, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // Both branches set the visibility of every toggled view, because a recycled holder would
        // otherwise keep the previous row's state.
        if (bean.type == TYPE_CLUB) {
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            holder.tvUserName.visibility = View.GONE
            holder.tvClassName.visibility = View.VISIBLE
            holder.tvClassRoom.visibility = View.VISIBLE
            holder.tvOrderType.text = bean.uName
            holder.tvClassName.text = "课程名称: ${bean.courseName?:""}"
            holder.tvClassRoom.text = "课室: ${bean.classroom?:""}"
            // For order status "3" or "7", the appeal-detail button is shown and the confirm
            // button and more icon are hidden. Any other status, including null, shows the confirm
            // button and more icon.
            if (bean.orderStatus == "3" || bean.orderStatus == "7") {
                holder.btnConfirm.visibility = View.GONE
                holder.btnAppealDetail.visibility = View.VISIBLE
                holder.ivMore.visibility = View.GONE
            } else {
                holder.btnConfirm.visibility = View.VISIBLE
                holder.btnAppealDetail.visibility = View.GONE
                holder.ivMore.visibility = View.VISIBLE
            }
        } else {
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.visibility = View.VISIBLE
            holder.tvClassName.visibility = View.GONE
            holder.tvClassRoom.visibility = View.GONE
            // Platform orders never show the confirm button, whatever their order type.
            holder.btnConfirm.visibility = View.GONE
            holder.tvOrderType.text = "平台约单"
            holder.tvUserName.text = "用户名: ${bean.uName?:""}"
            // Order types "701" to "703" show the appeal-detail button in place of the more icon.
            if (bean.orderType == "701" || bean.orderType == "702" || bean.orderType == "703") {
                holder.btnAppealDetail.visibility = View.VISIBLE
                holder.ivMore.visibility = View.GONE
            } else {
                holder.btnAppealDetail.visibility = View.GONE
                holder.ivMore.visibility = View.VISIBLE
            }
        }
        // A null field becomes an empty string, so a null appointmentTime shows just "时间: ".
        holder.tvClassTime.text = "时间: ${bean.appointmentTime?:""}"
        holder.tvClassLocation.text = "${bean.address?:""}"
        holder.tvOrderPrice.text = "金额: ￥${bean.amount?:""}"
        // Each lambda captures the position this row had when it was bound. The listeners are
        // replaced on every bind.
        holder.ivLocation.setOnClickListener {
            listener?.locationClick(it, position)
        }
        holder.ivMore.setOnClickListener {
            listener?.moreClick(it, position)
        }
        holder.btnContactCustomerService.setOnClickListener {
            listener?.contactCustomerServiceClick(it, position)
        }
        holder.btnConfirm.setOnClickListener {
            listener?.confirmClick(it, position)
        }
        holder.btnAppealDetail.setOnClickListener {
            listener?.toAppealDetail(it, position)
        }
    }

    /**
     * Each view is looked up once, when a row is inflated, and reused on later binds.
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
        val ivMore: ImageView = itemView.findViewById(R.id.iv_more)
        val btnContactCustomerService: Button = itemView.findViewById(R.id.btn_contact_customer_service)
        val btnConfirm: Button = itemView.findViewById(R.id.btn_confirm)
        val btnAppealDetail: Button = itemView.findViewById(R.id.btn_appeal_detail)
    }

    /**
     * Each callback receives the clicked view and the row's index into the adapter's list.
     */
    interface OrderProcessListener {
        fun locationClick(v: View, pos: Int)
        fun moreClick(v: View, pos: Int)
        fun contactCustomerServiceClick(v: View, pos: Int)
        fun confirmClick(v: View,pos:Int)
        fun toAppealDetail(v: View,pos:Int)
    }
}
