/*
 * Shows one row per cancelled order in item_order_cancel, with two layouts chosen by the bean's
 * type: club group-class orders show course and classroom, and all other orders show the user
 * name. Each bind reads the current list by position. resetData swaps in a new list and redraws
 * every row. Taps on a row's location icon go to the optional listener, along with that row's
 * position.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.IconTextView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean

class OrderCancelAdapter : RecyclerView.Adapter<OrderCancelAdapter.ViewHolder> {
    companion object {
        //个人
        const val TYPE_PERSONAL = "1"
        //私教俱乐部团课
        const val TYPE_CLUB = "2"
    }
    /**
     * When this is null, location taps are ignored because of the safe call in onBindViewHolder.
     */
    var listener: OrderCancelListener? = null
    val context: Context
    /**
     * Stores the caller's list reference. Assignment does not copy it, so later changes the caller
     * makes show up after the next notify.
     */
    var list: java.util.ArrayList<OrderProcessBean>

    constructor(context: Context, list: java.util.ArrayList<OrderProcessBean>) {
        this.context = context
        this.list = list
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound;
     * there is no diffing.
     */
    fun resetData(list_: java.util.ArrayList<OrderProcessBean>){
        list = list_
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes attachToRoot as false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_cancel, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only TYPE_CLUB is tested below. Any other type value, including null or TYPE_PERSONAL,
        // takes the personal branch.
        val bean = list[position]
        //类型
        if (bean.type == TYPE_CLUB) {
            //俱乐部
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            // Both branches set all three visibilities because holders are recycled. Without that,
            // a club row's visible course fields would carry over into a personal row.
            holder.tvUserName.visibility = View.GONE
            holder.tvClassName.visibility = View.VISIBLE
            holder.tvClassRoom.visibility = View.VISIBLE
            // For club orders, the order-type slot shows uName rather than a fixed label.
            holder.tvOrderType.text = bean.uName
            holder.tvClassName.text = "课程名称: ${bean.courseName ?: ""}"
            holder.tvClassRoom.text = "课室: ${bean.classroom ?: ""}"
        } else {
            //个人
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.visibility = View.VISIBLE
            holder.tvClassName.visibility = View.GONE
            holder.tvClassRoom.visibility = View.GONE
            holder.tvOrderType.text = "平台约单"
            holder.tvUserName.text = "用户名: ${bean.uName ?: ""}"
        }

        // A null field shows only its label, for example "时间: " when appointmentTime is null.
        holder.tvClassTime.text = "时间: ${bean.appointmentTime ?: ""}"
        holder.tvClassLocation.text = "${bean.address ?: ""}"
        holder.tvOrderPrice.text = "金额: ￥${bean.amount ?: ""}"
        holder.tvOrderCommission.text = " ${bean.brokerage ?: ""}"
        // Resets the cancel-type text before the when block so a recycled holder never keeps the
        // previous row's value. For example, qxLx "3" or null shows just "取消类型: ", while both "0"
        // and "1" map to the coach text.
        holder.tvOrderCancelType.text = "取消类型: "

        when (bean.qxLx) {
            "0" -> { holder.tvOrderCancelType.text = "取消类型: 教练取消" }
            "1" -> { holder.tvOrderCancelType.text = "取消类型: 教练取消" }
            "2" -> { holder.tvOrderCancelType.text = "取消类型: 用户取消" }
        }

        // The listener gets the position captured at bind time, not the holder's current adapter
        // position.
        holder.ivLocation.setOnClickListener{listener?.locationClick(it, position)}
    }


    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val ivOrderType: ImageView
        val tvOrderType: TextView
        val tvUserName: TextView
        val tvClassName: TextView
        val tvClassTime: TextView
        val tvClassLocation: TextView
        val ivLocation: IconTextView
        val tvClassRoom: TextView
        val tvOrderPrice: TextView
        val tvOrderCancelType: TextView

        val tvOrderCommission: TextView

        constructor(itemView: View) : super(itemView) {
            ivOrderType = itemView.findViewById(R.id.iv_order_type)
            tvOrderType = itemView.findViewById(R.id.tv_order_type)
            tvUserName = itemView.findViewById(R.id.tv_user_name)
            tvClassName = itemView.findViewById(R.id.tv_class_name)
            tvClassTime = itemView.findViewById(R.id.tv_class_time)
            tvClassLocation = itemView.findViewById(R.id.tv_class_location)
            ivLocation = itemView.findViewById(R.id.iv_location)
            tvClassRoom = itemView.findViewById(R.id.tv_class_room)
            tvOrderPrice = itemView.findViewById(R.id.tv_order_price)
            tvOrderCancelType = itemView.findViewById(R.id.tv_order_cancel_type)
            tvOrderCommission = itemView.findViewById(R.id.tv_order_commission)
        }
    }

    interface OrderCancelListener {
        fun locationClick(v: View, pos: Int)
    }
}
