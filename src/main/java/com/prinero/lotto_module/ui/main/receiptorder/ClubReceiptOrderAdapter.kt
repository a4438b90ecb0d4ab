/*
 * RecyclerView adapter that shows club receipt orders as cards, with the shop, course, distance,
 * time, address and amount on each. The labels, visibility and click callbacks of each card's
 * buttons depend on the order's status. notifyData fills dataList, and onBindViewHolder passes
 * each entry to ContentViewHolder.bind. bind hides rows whose status is not shown and sends clicks
 * to the ItemClickListener given to the constructor. mContext is set in onCreateViewHolder and
 * read by the holder's init block, so holders must be created there.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.sxu.shadowdrawable.ShadowDrawable
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.ClubReceiptOrderBean

@SuppressLint("SetTextI18n")
class ClubReceiptOrderAdapter(listener: ItemClickListener) :RecyclerView.Adapter<ClubReceiptOrderAdapter.ContentViewHolder>(){

    /**
     * Callbacks fired by row clicks; each receives the bean bound to that row.
     */
    interface ItemClickListener{
        fun grabSheet(bean: ClubReceiptOrderBean)
        fun navigation(bean: ClubReceiptOrderBean)
        fun ingnoreOrder(bean: ClubReceiptOrderBean)
        fun payOrder(bean: ClubReceiptOrderBean)
        fun cancelPayOrder(bean: ClubReceiptOrderBean)
    }

    /**
     * Nullable: every click handler checks it first, so clicks do nothing once it is set to null.
     */
    var listener: ItemClickListener? = listener
    var dataList = arrayListOf<ClubReceiptOrderBean>()
    var mContext: Context? = null

    /**
     * With isAppend false the list is replaced, with true it is appended to; notifyDataSetChanged
     * runs when data has entries or the list was replaced.
     */
    fun notifyData(data: List<ClubReceiptOrderBean>, isAppend: Boolean) {
        if (!isAppend) {
            this.dataList.clear()
        }
        // Example: appending an empty list changes nothing and does not redraw, while replacing
        // with an empty list clears the rows and redraws.
        if (data.size > 0 || !isAppend) {
            this.dataList.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Assigned before ContentViewHolder is built because the holder's init block reads
        // mContext for the dp conversions.
        mContext = parent.context
        //实例化展示的view
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_single_item_clubreceiptorder, parent, false)
        //实例化viewholder
        return ContentViewHolder(view)
    }
    override fun getItemCount(): Int {
        return dataList.size
    }
    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        // getItemCount returns dataList.size, so position stays inside the list whenever binding
        // happens.
        if(dataList.isNotEmpty()){
            holder.bind(dataList[position])
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_club: TextView = itemView.findViewById(R.id.tv_club)
        var tv_distance: TextView = itemView.findViewById(R.id.tv_distance)
        var tv_lessonname: TextView = itemView.findViewById(R.id.tv_lessonname)
        var tv_status: TextView = itemView.findViewById(R.id.tv_status)
        var tv_appointtime: TextView = itemView.findViewById(R.id.tv_appointtime)
        var tv_appointaddress: TextView = itemView.findViewById(R.id.tv_appointaddress)
        var tv_servicemoney: TextView = itemView.findViewById(R.id.tv_servicemoney)
        var rel_lbslocation: RelativeLayout = itemView.findViewById(R.id.rel_lbslocation)
        var tv_ignore: TextView = itemView.findViewById(R.id.tv_ignore)
        var tv_graborder: TextView = itemView.findViewById(R.id.tv_graborder)
        var view_split: View = itemView.findViewById(R.id.view_split)
        var constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        init {

            // Gives the card a white background with a shadow; both sizes are converted from dp
            // using mContext.
            ShadowDrawable.setShadowDrawable(constraint, Color.parseColor("#ffffff"), CommonUtil.dp2px(mContext, 2f),
                    Color.parseColor("#10000000"), CommonUtil.dp2px(mContext, 8f), 0, 0)
        }
        fun bind(bean:ClubReceiptOrderBean){
            // Status null, 0, 3, 4 or 5 collapses the row and returns early. Any other value
            // outside 1, 2 and 6 still shows the common fields, but no branch below sets its
            // buttons.
            when (bean.orderStatus) {
                //   订单状态 1待接单 2已被抢 6已过期；其余状态不展示
                null,3,4,5,0 -> {
                    itemView.visibility=View.GONE
                    return
                }
            }
            // Holders are recycled, so a row hidden for an earlier item must be made visible
            // again.
            itemView.visibility=View.VISIBLE
            tv_club.text = if (TextUtils.isEmpty(bean.shopName))"" else bean.shopName
            tv_lessonname.text = bean.courseName
            // Example: shopDist 3.5 shows "3.5km"; courseAmount is given a currency suffix the
            // same way.
            tv_distance.text="${bean.shopDist}km"
            tv_appointtime.text=bean.startTime
            tv_appointaddress.text=bean.shopAddr
            tv_servicemoney.text="${bean.courseAmount}元"
            rel_lbslocation.setOnClickListener{
                if (listener != null) {
                    listener!!.navigation(bean)
                }
            }
            // Reset on every bind because the pending-payment branch relabels this view and
            // replaces its listener.
            tv_ignore.text="忽略"
            tv_ignore.setOnClickListener {
                if (listener != null) {
                    listener!!.ingnoreOrder(bean)
                }
            }
            // For status 1, grab is set up first. If coachOrderStatus is 0, the same two views are
            // then relabelled to pay and cancel and their listeners are replaced, so the later
            // assignments take effect.
            if(bean.orderStatus == 1){
                tv_graborder.isEnabled=true
                tv_graborder.visibility=View.VISIBLE
                tv_graborder.text="抢单"
                tv_status.visibility=View.VISIBLE
                tv_status.text="待接单"
                tv_graborder.setOnClickListener{
                    if (listener != null) {
                        listener!!.grabSheet(bean)
                    }
                }
                if(bean.coachOrderStatus!=null){
                    // 教练订单支付状态 0待支付
                    if (bean.coachOrderStatus==0){
                        tv_status.text="待支付"
                        tv_graborder.text="去支付"
                        tv_ignore.text="取消"
                        tv_graborder.setOnClickListener {
                            if (listener != null) {
                                listener!!.payOrder(bean)
                            }
                        }
                        tv_ignore.setOnClickListener {
                            if (listener != null) {
                                listener!!.cancelPayOrder(bean)
                            }
                        }
                    }
                }
            }else if(bean.orderStatus == 2) {
                // The status label gets text but is then hidden; the disabled button alone shows
                // that the order was taken.
                tv_status.text="已被抢"
                tv_status.visibility=View.GONE
                tv_graborder.visibility=View.VISIBLE
                tv_graborder.isEnabled=false
                tv_graborder.text="已被抢"
            }else if(bean.orderStatus ==6){
                tv_graborder.isEnabled=false
                tv_graborder.visibility=View.GONE
                tv_status.visibility=View.VISIBLE
                tv_status.text="已过期"
            }
        }
    }
}
