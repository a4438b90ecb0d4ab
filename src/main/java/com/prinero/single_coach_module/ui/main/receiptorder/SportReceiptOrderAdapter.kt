/*
 * Shows a list of sport orders in a RecyclerView, one card per order. The host fills the list
 * through notifyData, and onBindViewHolder passes each bean to its holder's bind method. bind
 * writes the bean's fields into the card's views and sends taps on the GPS, grab and ignore views
 * to the ItemClickListener given at construction. The holders use the adapter's mContext and
 * listener, so they share state with the adapter.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SportReceiptOrderBean

class SportReceiptOrderAdapter(activity: Activity, listener: ItemClickListener)  : RecyclerView.Adapter<SportReceiptOrderAdapter.ContentViewHolder>(){
    var mContext: Activity? = activity
    public var listener: ItemClickListener? = listener

    /**
     * Backing store for getItemCount and onBindViewHolder. If it is changed anywhere other than
     * notifyData, the caller must also notify the adapter.
     */
    var dataList: ArrayList<SportReceiptOrderBean> = ArrayList()

    /**
     * Replaces the list, or appends to it when isAppend is true. For example, 10 items plus an
     * appended page of 5 gives 15 items, while a non-append call with 5 items leaves exactly 5.
     */
    fun notifyData(  data: List<SportReceiptOrderBean>, isAppend: Boolean) {
        if (!isAppend) {
            dataList.clear()
        }
        // An empty append changes nothing and skips the refresh. An empty replace still notifies,
        // so the list is shown cleared.
        if (data.size > 0 || !isAppend) {
            dataList.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContentViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.single_item_sportreceiptorder, parent,false)
        return ContentViewHolder(view);
    }

    override fun getItemCount(): Int {
        return dataList.size;
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val bean = dataList[position]
        holder.bind(bean);
    }

    /**
     * Declared inner so bind and init can read the adapter's mContext and listener.
     */
    inner class  ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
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
         * The shadow background is set once when the holder is created, not again on each rebind.
         */
        init {
            ShadowDrawable.setShadowDrawable(constraint, Color.parseColor("#ffffff"),
                CommonUtil.dp2px(mContext, 2f), Color.parseColor("#10000000"), CommonUtil.dp2px(mContext, 8f), 0, 0)
        }

        fun bind(bean: SportReceiptOrderBean) {
            ImageLoader.loadCircleOrTxt(mContext, bean.avatarUrl, iv_header, bean.uName)
            tv_name.text=bean.uName

            // A gender of 0 or 1 shows the man icon; any other value shows the women icon.
            val g = bean.gender
            if (g == 0 || 1 == g) {
                iv_gender.setImageResource(R.mipmap.lg_man)
            } else {
                iv_gender.setImageResource(R.mipmap.lg_women)
            }
            tv_appointtime.text = bean.appointmentTime
            tv_appointaddress.text = bean.address
            tv_servicemoney.text = "${bean.amount}元"
            iv_gps.setOnClickListener {
                listener?.navigation(bean)
            }
            val coachStatus = bean.coachStatus
            val orderType = bean.orderType
            // Visibility is set in each branch because recycled holders keep whatever the previous
            // bean left. With "101" the grab button, ignore button and divider are hidden, so that
            // branch's grab listener has no visible target.
            when (orderType) {
                "101" -> {
                    tv_graborder.visibility = View.GONE
                    tv_ignore.visibility = View.GONE
                    view_split.visibility = View.GONE
                    tv_graborder.text = "确认"
                    tv_status.text ="待用户确认"
                    tv_graborder.setOnClickListener {
                        listener?.grabSheet(bean)
                    }
                }
                "102" -> {
                    tv_graborder.visibility = View.VISIBLE
                    tv_ignore.visibility = View.VISIBLE
                    view_split.visibility = View.VISIBLE
                    tv_status.text ="待接单"
                    tv_graborder.setOnClickListener {
                        listener?.grabSheet(bean)
                    }
                    // The grab label also depends on coachStatus: it shows the confirm text when
                    // coachStatus is "101" and the grab text otherwise.
                    tv_graborder.text = if ("101" == coachStatus) "确认" else "抢单"
                }
            }
            // Set for every bean, even when the ignore button is hidden.
            tv_ignore.setOnClickListener {
                listener?.ignore(bean)
            }
        }
    }


    /**
     * Implemented by the host; each callback receives the bean of the card that was tapped.
     */
    interface ItemClickListener{
        fun navigation(bean: SportReceiptOrderBean)
        fun grabSheet(bean: SportReceiptOrderBean)
        fun ignore(bean: SportReceiptOrderBean)
    }
}
