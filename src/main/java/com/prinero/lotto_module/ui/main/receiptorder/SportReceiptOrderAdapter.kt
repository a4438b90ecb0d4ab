/*
 * Shows sport receipt orders in a RecyclerView list, one card per order, and passes button taps
 * back to the host through ItemClickListener. The list is held in dataList, which notifyData
 * fills, and each row is drawn from it by position. Each holder gives its card a shadow once when
 * it is created. On every bind it then fills in the text and the gender icon, shows or hides the
 * action buttons according to orderType, and wires the taps to the listener with the row's own
 * bean.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sxu.shadowdrawable.ShadowDrawable
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SportReceiptOrderBean

/**
 * The activity is kept as the context for image loading and for converting dp to px, and the
 * listener receives every button tap from the rows.
 */
class SportReceiptOrderAdapter(activity: Activity, listener: ItemClickListener) : RecyclerView.Adapter<SportReceiptOrderAdapter.ContentViewHolder>() {

    var mContext: Activity? = activity
    var listener: ItemClickListener? = listener
    var dataList: ArrayList<SportReceiptOrderBean> = ArrayList()

    /**
     * Replaces the list unless isAppend; the adapter refreshes when the list is replaced or data
     * holds at least one item.
     */
    fun notifyData(data: List<SportReceiptOrderBean>, isAppend: Boolean) {
        if (!isAppend) dataList.clear()
        // When appending an empty list, this skips the refresh, so nothing is redrawn. A replace
        // with an empty list still clears the rows on screen.
        if (data.size>0 || !isAppend) {
            dataList.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_sportreceiptorder, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        var tv_status: TextView = itemView.findViewById(R.id.tv_status)
        var tv_appointtime: TextView = itemView.findViewById(R.id.tv_appointtime)
        var tv_appointaddress: TextView = itemView.findViewById(R.id.tv_appointaddress)
        var tv_servicemoney: TextView = itemView.findViewById(R.id.tv_servicemoney)
        var rel_lbslocation: RelativeLayout = itemView.findViewById(R.id.rel_lbslocation)
        var tv_ignore: TextView = itemView.findViewById(R.id.tv_ignore)
        var tv_graborder: TextView = itemView.findViewById(R.id.tv_graborder)
        var constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        var iv_gps: TextView = itemView.findViewById(R.id.iv_gps)
        var view_split: View = itemView.findViewById(R.id.view_split)

        /**
         * Runs once per created holder rather than per bind, because the card's white background
         * and shadow do not depend on the order shown.
         */
        init {
            ShadowDrawable.setShadowDrawable(constraint, Color.parseColor("#ffffff"),
                    CommonUtil.dp2px(mContext, 2f),
                    Color.parseColor("#10000000"), CommonUtil.dp2px(mContext, 8f), 0, 0)
        }

        /**
         * Listeners are set again on every bind because holders are recycled, so each click must
         * capture the bean now shown and not one bound earlier.
         */
        fun bind(bean: SportReceiptOrderBean){
            ImageLoader.loadCircleOrTxt(mContext, bean.avatarUrl, iv_header, bean.uName)
            tv_name.text = bean.uName
            // A gender of 0 or 1 picks the man icon. Any other value, for example 2, picks the
            // women icon.
            iv_gender.setImageResource(if (bean.gender == 0||1==bean.gender) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women)
            tv_appointtime.text = bean.appointmentTime
            tv_appointaddress.text = bean.address
            // The amount is shown as it is, followed by the yuan sign, so an amount of 50 reads as
            // 50元.
            tv_servicemoney.text = "${bean.amount}元"
            iv_gps.setOnClickListener { listener?.navigation(bean) }
            val coachStatus = bean.coachStatus
            // orderType decides which actions the row offers. For "101" the status reads as
            // waiting for the user to confirm and both buttons are hidden. For "102" the status
            // reads as waiting to be taken and both buttons are shown.
            when(bean.orderType){
                    "101"->{
                        tv_graborder.visibility = View.GONE
                        tv_ignore.visibility = View.GONE
                        view_split.visibility = View.GONE
                        tv_graborder.text = "确认"
                        tv_status.text = "待用户确认"
                        tv_graborder.setOnClickListener { listener?.grabSheet(bean) }
                    }
                    "102"->{
                        tv_graborder.visibility = View.VISIBLE
                        tv_ignore.visibility = View.VISIBLE
                        view_split.visibility = View.VISIBLE
                        tv_status.text = "待接单"
                        tv_graborder.setOnClickListener { listener?.grabSheet(bean) }
                        // On a "102" order, a coachStatus of "101" labels the button as confirm
                        // instead of grab. Both labels call grabSheet.
                        tv_graborder.text = if (coachStatus == "101") "确认" else "抢单"
                    }
                }
                tv_ignore.setOnClickListener { listener?.ignore(bean) }
        }
    }

    /**
     * Each callback receives the bean of the row whose view was tapped.
     */
    interface ItemClickListener{
        fun grabSheet(bean: SportReceiptOrderBean)
        fun ignore(bean: SportReceiptOrderBean)
        fun navigation(bean: SportReceiptOrderBean)
    }
}
