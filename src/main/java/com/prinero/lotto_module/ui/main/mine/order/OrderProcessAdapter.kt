/*
 * A RecyclerView adapter that shows order records, each inflated from one item layout, in one of
 * two forms: a course booking or a platform order. onBindViewHolder reads the record at the given
 * position, sets the icon, texts and visibilities for its form, then wires each clickable view to
 * the optional listener with that position. resetData swaps in a new list and redraws every row.
 * Clicks reach the caller only after a listener is assigned.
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

class OrderProcessAdapter(val context: Context, var list: ArrayList<OrderProcessBean>) :
        RecyclerView.Adapter<OrderProcessAdapter.ViewHolder>() {

    /**
     * Only TYPE_CLUB is compared in binding. Any other type value, including null or
     * TYPE_PERSONAL, takes the platform-order branch.
     */
    companion object {
        const val TYPE_CLUB = "2"
        const val TYPE_PERSONAL = "1"
    }

    /**
     * While this is null, every click handler below does nothing, because of the safe calls.
     */
    var listener: OrderProcessListener? = null

    interface OrderProcessListener {
        fun confirmClick(v: View, pos: Int)
        fun contactCustomerServiceClick(v: View, pos: Int)
        fun locationClick(v: View, pos: Int)
        fun moreClick(v: View, pos: Int)
        fun toAppealDetail(v: View, pos: Int)//申诉详情
    }


    /**
     * Keeps the caller's list object itself, not a copy, and notifyDataSetChanged rebinds all rows
     * without item animations.
     */
    fun resetData(list_: ArrayList<OrderProcessBean>){
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.lt_item_order_process, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // For example, type "2" with orderStatus "3" shows the appeal-detail button and hides both
        // confirm and more.
        if(bean.type == TYPE_CLUB){//约课
            holder.ivOrderType.setImageResource(R.mipmap.ic_club)
            // Every visibility is set in both branches because holders are recycled. A view hidden
            // for one row would otherwise stay hidden when the holder shows another row.
            holder.tvUserName.setVisibility(View.GONE)
            holder.tvClassName.setVisibility(View.VISIBLE)
            holder.tvClassRoom.setVisibility(View.VISIBLE)
            // Course rows put uName in the order-type slot, while platform rows show fixed text
            // there and move uName to the user-name line.
            holder.tvOrderType.setText(bean.uName)
            holder.tvClassName.setText("课程名称: ${bean.courseName?:""}")
            holder.tvClassRoom.setText("课室: ${bean.classroom?:""}")
            // Status "3" or "7" counts as an appeal. Any other status, including null, shows
            // confirm and more.
            if(bean.orderStatus == "3" || bean.orderStatus == "7"){//申诉
                holder.btnConfirm.setVisibility(View.GONE)
                holder.btnAppealDetail.setVisibility(View.VISIBLE)
                holder.ivMore.setVisibility(View.GONE)
            }else{//其他
                holder.btnConfirm.setVisibility(View.VISIBLE)
                holder.btnAppealDetail.setVisibility(View.GONE)
                holder.ivMore.setVisibility(View.VISIBLE)
            }
        } else {
            // Platform orders never show the confirm button. Their appeal state comes from
            // orderType 701 to 703, not from orderStatus.
            holder.ivOrderType.setImageResource(R.mipmap.ic_computer)
            holder.tvUserName.setVisibility(View.VISIBLE)
            holder.tvClassName.setVisibility(View.GONE)
            holder.tvClassRoom.setVisibility(View.GONE)
            holder.btnConfirm.setVisibility(View.GONE)
            holder.tvOrderType.setText("平台约单")
            holder.tvUserName.setText("用户名: ${bean.uName?:""}")
            if(bean.orderType == "701" || bean.orderType == "702" || bean.orderType == "703"){//申诉
                holder.btnAppealDetail.setVisibility(View.VISIBLE)
                holder.ivMore.setVisibility(View.GONE)
            }else{//其他
                holder.btnAppealDetail.setVisibility(View.GONE)
                holder.ivMore.setVisibility(View.VISIBLE)
            }
        }
        // These fields are shared by both forms. A null value shows an empty string after the
        // label.
        holder.tvClassTime.setText("时间: ${bean.appointmentTime?:""}")
        holder.tvClassLocation.setText("${bean.address?:""}")
        holder.tvOrderPrice.setText("金额: ￥${bean.amount?:""}")

        //地址点击
        holder.ivLocation.setOnClickListener {
            // The listeners are replaced on every bind, so each holder reports the position it was
            // most recently bound to.
            listener?.locationClick(it,position)
        }
        //更多点击
        holder.ivMore.setOnClickListener {
            listener?.moreClick(it,position)
        }
        //联系客服
        holder.btnContactCustomerService.setOnClickListener{
            listener?.contactCustomerServiceClick(it,position)
        }
        //确认完成
        holder.btnConfirm.setOnClickListener{
            listener?.confirmClick(it,position)
        }

        //申诉详情
        holder.btnAppealDetail.setOnClickListener{
            listener?.toAppealDetail(it,position)
        }
    }

    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById. Note that
     * ivLocation is an IconTextView, not an ImageView.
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
}
