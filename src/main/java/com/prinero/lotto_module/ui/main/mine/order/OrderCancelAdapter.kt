/*
 * Renders cancelled orders in a RecyclerView, one lt_item_order_cancel row per OrderProcessBean.
 * onBindViewHolder picks between two row layouts from the bean's type: club rows show course name
 * and classroom, and all other rows show the user name. resetData swaps the list, and taps on a
 * row's location icon are passed with the row position to the OrderCancelListener last set.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.IconTextView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.OrderProcessBean

class OrderCancelAdapter(val context: Context, var list: ArrayList<OrderProcessBean>) : RecyclerView.Adapter<OrderCancelAdapter.ViewHolder>() {

    /**
     * Replaces the list reference instead of copying into it, then asks for a full rebind, so the
     * caller's list becomes the one bound from then on.
     */
    fun resetData(list_: ArrayList<OrderProcessBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    /**
     * While null, location taps are ignored.
     */
    private var listener: OrderCancelListener? = null

    companion object {

        //个人约单
        const val TYPE_PERSONAL = "1"

        const val TYPE_CLUB = "2"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        return ViewHolder(layoutInflater.inflate(R.layout.lt_item_order_cancel, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderProcessBean = list[position]

        // Only "2" selects the club layout; "1", null or any other value falls through to the
        // platform-order layout. Visibility is set in both branches because holders are recycled
        // and may still carry the other layout's state.
        if (orderProcessBean.type == TYPE_CLUB) {
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            holder.tvUserName.visibility = View.GONE
            holder.tvClassName.visibility = View.VISIBLE
            holder.tvClassRoom.visibility = View.VISIBLE
            holder.tvOrderType.text = orderProcessBean.uName
            holder.tvClassName.text = "课程名称: ${orderProcessBean.courseName ?: ""}"
            holder.tvClassRoom.text = "课室: ${orderProcessBean.classroom ?: ""}"
        } else {
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.visibility = View.VISIBLE
            holder.tvClassName.visibility = View.GONE
            holder.tvClassRoom.visibility = View.GONE
            holder.tvOrderType.text = "平台约单"
            holder.tvUserName.text = "用户名: ${orderProcessBean.uName ?: ""}"
        }

        // Null fields print as empty text after the label, e.g. a null appointmentTime yields "时间:
        // ".
        holder.tvClassTime.text = "时间: ${orderProcessBean.appointmentTime ?: ""}"
        holder.tvClassLocation.text = "${orderProcessBean.address ?: ""}"
        holder.tvOrderPrice.text = "金额: \uffe5${orderProcessBean.amount ?: ""}"
        holder.tvOrderCommission.text = " ${orderProcessBean.brokerage ?: ""}"

        // Set before the when so a recycled row whose qxLx matches no branch, null included, shows
        // only the bare label and not the previous row's type. "0" and "1" give the same text.
        holder.tvOrderCancelType.text = "取消类型: "
        when (orderProcessBean.qxLx) {
            "2" -> {
                holder.tvOrderCancelType.text = "取消类型: 用户取消"
            }
            "1" -> {
                holder.tvOrderCancelType.text = "取消类型: 教练取消"
            }
            "0" -> {
                holder.tvOrderCancelType.text = "取消类型: 教练取消"
            }
        }
        // The position is captured at bind time, and each bind replaces the previous click
        // listener.
        holder.ivLocation.setOnClickListener {
            listener?.locationClick(it, position)
        }
    }

    interface OrderCancelListener {
        fun locationClick(v: View, pos: Int)
    }

    fun getListener(): OrderCancelListener? {
        return listener
    }

    fun setListener(listener: OrderCancelListener?) {
        this.listener = listener
    }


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
        val tvOrderCancelType = itemView.findViewById<TextView>(R.id.tv_order_cancel_type)
        val tvOrderCommission = itemView.findViewById<TextView>(R.id.tv_order_commission)
    }
}
