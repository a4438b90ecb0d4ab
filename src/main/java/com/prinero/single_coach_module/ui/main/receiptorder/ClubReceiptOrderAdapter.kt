/*
 * Shows club orders as cards in a RecyclerView and passes each card's button taps to an
 * ItemClickListener. Callers replace or extend the rows through notifyData. Each holder inflates
 * the card layout and gives it a shadowed white background once. On every bind, the bean's
 * orderStatus and coachOrderStatus decide the status label, the button texts and which callback
 * each button fires. Holders are recycled, so bind resets visibility, texts and click handlers
 * before the status branches change them.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.ClubReceiptOrderBean

class ClubReceiptOrderAdapter(listener:ClubReceiptOrderAdapter.ItemClickListener) : RecyclerView.Adapter<ClubReceiptOrderAdapter.ContentViewHolder>() {
    /**
     * Nullable, and every callback goes through a safe call, so setting it to null makes all
     * buttons do nothing.
     */
    var listener: ClubReceiptOrderAdapter.ItemClickListener? = listener
    var dataList: ArrayList<ClubReceiptOrderBean> = arrayListOf()
    /**
     * Filled in onCreateViewHolder just before a holder is built, so the holder's init block can
     * use it for dp conversion.
     */
    var mContext: Context? = null;

    /**
     * Each callback receives the bean of the row whose button was tapped.
     */
    interface ItemClickListener {
        fun navigation(bean: ClubReceiptOrderBean)//导航
        fun ingnoreOrder(bean: ClubReceiptOrderBean)//忽略
        fun grabSheet(bean: ClubReceiptOrderBean)//抢单
        fun cancelPayOrder(bean: ClubReceiptOrderBean)//取消支付

        fun payOrder(bean: ClubReceiptOrderBean)//支付
    }

    /**
     * notify刷新数据
     * @param data 数据集合
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(data: List<ClubReceiptOrderBean>, isAppend: Boolean) {
        // With isAppend false the old rows are dropped and the refresh below runs even when data
        // is empty, so passing an empty list clears the screen. In append mode an empty page
        // leaves both the list and the display untouched.
        if (!isAppend) {
            this.dataList.clear()
        }
        //添加新数据
        if (data.isNotEmpty() || !isAppend) {
            this.dataList.addAll(data)
            //刷新数据
            notifyDataSetChanged()
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubReceiptOrderAdapter.ContentViewHolder {
         // Must be assigned before the ContentViewHolder constructor runs, because its init block
         // reads mContext.
         mContext = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.single_item_clubreceiptorder, parent, false)
        return ContentViewHolder(inflate)
    }

    override fun getItemCount(): Int {

        return dataList.size
    }

    override fun onBindViewHolder(holder: ClubReceiptOrderAdapter.ContentViewHolder, position: Int) {
        //绑定数据
        if (dataList.isNotEmpty()) holder.bind(dataList[position])

    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_club: TextView = itemView.findViewById(R.id.tv_club);
        var tv_distance: TextView = itemView.findViewById(R.id.tv_distance);
        var tv_lessonname: TextView = itemView.findViewById(R.id.tv_lessonname);
        var tv_status: TextView = itemView.findViewById(R.id.tv_status);
        var tv_appointtime: TextView = itemView.findViewById(R.id.tv_appointtime);
        var tv_appointaddress: TextView = itemView.findViewById(R.id.tv_appointaddress);
        var tv_servicemoney: TextView = itemView.findViewById(R.id.tv_servicemoney);
        var rel_lbslocation: RelativeLayout = itemView.findViewById(R.id.rel_lbslocation);
        var tv_ignore: TextView = itemView.findViewById(R.id.tv_ignore);
        var tv_graborder: TextView = itemView.findViewById(R.id.tv_graborder);

        var view_split: View = itemView.findViewById(R.id.view_split);
        var constraint: ConstraintLayout = itemView.findViewById(R.id.constraint);


        /**
         * Runs once per inflated card, not per bind. It sets a white fill and a translucent black
         * shadow, with the 2dp and 8dp sizes converted to pixels and no offset.
         */
        init {
            // 添加阴影
            ShadowDrawable.setShadowDrawable(constraint, Color.parseColor("#ffffff"),
                CommonUtil.dp2px(mContext, 2f), Color.parseColor("#10000000"), CommonUtil.dp2px(mContext,8f), 0, 0);
        }

        @SuppressLint("SetTextI18n")
        fun bind(bean:ClubReceiptOrderBean) {
            // Only orderStatus 1, 2 and 6 are shown; null, 0, 3, 4 and 5 return here with the row
            // hidden.
            itemView.visibility = View.GONE
            if (null == bean.orderStatus){
                return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==3){
               return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==4){
               return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==5){
               return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==0){
               return
            }
            itemView.visibility = View.VISIBLE
            tv_club.setText(if (TextUtils.isEmpty(bean.shopName)) "" else "${bean.shopName}");
            tv_lessonname.setText(bean.courseName);
            // For example, shopDist 3.2 gives "3.2km", and courseAmount 50 gives "50元" two lines
            // below.
            tv_distance.setText("${bean.shopDist}km");
            tv_appointtime.setText(bean.startTime);
            tv_appointaddress.setText(bean.shopAddr);
            tv_servicemoney.setText("${bean.courseAmount}元");
            rel_lbslocation.setOnClickListener {
                listener?.navigation(bean);
            }
            // The text and listener are reset on every bind because the pending-payment branch
            // overwrites them with cancel. Without the reset, a recycled row would keep the cancel
            // action.
            tv_ignore.setText("忽略")
            tv_ignore.setOnClickListener {
                listener?.ingnoreOrder(bean);
            }
            //1待接单2已被抢6已过期
            if (bean.orderStatus!=null&&bean.orderStatus==1){
                // Enabling and showing the button undoes the disabled or hidden state that a
                // recycled status 2 or 6 row leaves behind.
                tv_graborder.setEnabled(true);
                tv_graborder.setVisibility(View.VISIBLE);
                tv_graborder.setText("抢单");
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("待接单");
                tv_graborder.setOnClickListener {
                    listener?.grabSheet(bean)
                }
                //0待支付
                if (null != bean.coachOrderStatus){
                    // For a waiting order whose coachOrderStatus is 0, the label reads 待支付 and the
                    // two buttons switch from grabSheet and ingnoreOrder to payOrder and
                    // cancelPayOrder. Any other coachOrderStatus, including null, keeps the grab
                    // layout.
                    if (bean.coachOrderStatus!=null&&bean.coachOrderStatus==0){
                        tv_status.setText("待支付");
                        tv_graborder.setText("去支付");
                        tv_ignore.setText("取消");
                        tv_graborder.setOnClickListener {
                            //支付
                            listener?.payOrder(bean)
                        }
                        tv_ignore.setOnClickListener {
                            // 取消
                            listener?.cancelPayOrder(bean)
                        }
                    }
                }
                // Returning here skips the status 2 and 6 branches below.
                return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==2){
                tv_status.setText("已被抢");
                // The label text is set but then hidden, so only the disabled button shows the
                // taken state. Disabling it also stops a grab listener left over from an earlier
                // bind from firing.
                tv_status.setVisibility(View.GONE);
                tv_graborder.setVisibility(View.VISIBLE);
                tv_graborder.setEnabled(false);
                tv_graborder.setText("已被抢");
                return
            }
            if (bean.orderStatus!=null&&bean.orderStatus==6){
                tv_graborder.setEnabled(false);
                // For an expired order only the status label shows. The ignore button keeps its
                // ingnoreOrder listener.
                tv_graborder.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已过期");

            }
        }
    }
}
