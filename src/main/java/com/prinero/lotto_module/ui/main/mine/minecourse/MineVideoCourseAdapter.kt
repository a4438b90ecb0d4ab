/*
 * Shows a list of video courses, each with its cover, name, title, video count and price, plus
 * buttons chosen from the course's charge flag and order status. Callers fill the list through
 * notifyDataAppend, which replaces or extends it and then redraws everything. onCreateViewHolder
 * saves the parent's context in mContext, and bind uses that context for images and colours.
 * Button taps go to the optional listener as goStudy, goPay or deleteOrder.
 */
package com.prinero.lotto_module.ui.main.mine.minecourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MineVideoCourseBean

class MineVideoCourseAdapter : RecyclerView.Adapter<MineVideoCourseAdapter.VideoCourseViewHolder>() {
    /**
     * When no listener is set, taps on the buttons do nothing.
     */
    var listener:ItemClickListener? = null
    var mContext: Context? = null
    var dataList: ArrayList<MineVideoCourseBean>? = ArrayList<MineVideoCourseBean>()

    /**
     * 用于追加数据
     */
    fun notifyDataAppend(data: List<MineVideoCourseBean>, isAppend: Boolean) {
        // With isAppend false the old items are cleared, so the new data replaces them. For
        // example, 10 items plus 5 new ones gives 15 when appending and 5 when not.
        if (!isAppend) dataList!!.clear()
        dataList!!.addAll(data)
        // Redraws every row, not just the added range.
        notifyDataSetChanged()
    }

    interface ItemClickListener{//item点击处理
        fun goStudy(bean: MineVideoCourseBean)
        fun goPay(bean: MineVideoCourseBean)
        fun deleteOrder(bean: MineVideoCourseBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCourseViewHolder {
        // Binding depends on this context being set, because bind uses mContext for image loading
        // and colour lookup.
        mContext = parent.context
        return VideoCourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_minevideoview, parent, false))
    }

    override fun onBindViewHolder(holder: VideoCourseViewHolder, position: Int) {
        dataList?.get(position)?.let { holder.bind(it) }
    }

    /**
     * Returns 0 when dataList is null as well as when it is empty.
     */
    override fun getItemCount(): Int = if (dataList.isNullOrEmpty()) 0 else dataList!!.size

    inner class VideoCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_course: ImageView = itemView.findViewById(R.id.iv_course)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_title2: TextView = itemView.findViewById(R.id.tv_title2)
        var tv_video_num: TextView = itemView.findViewById(R.id.tv_video_num)
        var tv_video_const: TextView = itemView.findViewById(R.id.tv_video_const)
        var tv_order_status: TextView = itemView.findViewById(R.id.tv_order_status)
        var tv_hollow: TextView = itemView.findViewById(R.id.tv_hollow)
        var tv_fill: TextView = itemView.findViewById(R.id.tv_fill)

        fun bind(bean: MineVideoCourseBean) {
            // The image address is the base image URL from preferences joined directly with
            // bean.coverImg.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.coverImg, mContext, iv_course)
            tv_title.text = bean.name
            tv_title2.text = bean.title
            tv_video_num.text = bean.videoCount.toString() + "个视频"
            // Only isCharge 0 shows as free; any other value shows the yuan sign followed by
            // payAmt.
            tv_video_const.text = if (bean.isCharge == 0) "免费" else "￥" + bean.payAmt

            when {
                // For charged courses the buttons follow orderStatus: -1 offers delete, 0 offers
                // delete and pay, 1 offers study. Any other status leaves the views as they were.
                bean.isCharge == 1 -> {
                    when (bean.orderStatus) {
                        -1 -> {//已失效
                            // Holders are recycled, so the pay button is hidden here in case this
                            // view last showed an unpaid order.
                            tv_fill.visibility = View.GONE
                            tv_order_status.visibility = View.VISIBLE
                            tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                            tv_order_status.text = "已失效"
                            tv_hollow.text = "删除"
                            // The hollow button's label and click handler are reset on every bind,
                            // so a recycled view never acts on the previous bean.
                            tv_hollow.setOnClickListener {
                                listener?.deleteOrder(bean)
                            }
                        }
                        0 -> {//未支付
                            tv_fill.visibility = View.VISIBLE
                            tv_order_status.visibility = View.VISIBLE
                            tv_order_status.text = "未支付"
                            tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                            tv_hollow.text = "删除"
                            tv_hollow.setOnClickListener {
                                listener?.deleteOrder(bean)
                            }

                            //去支付
                            tv_fill.setOnClickListener {
                                listener?.goPay(bean)
                            }
                        }
                        1 -> {
                            tv_fill.visibility = View.GONE
                            tv_order_status.visibility = View.GONE
                            tv_hollow.text = "去学习"
                            tv_hollow.setOnClickListener {
                                listener?.goStudy(bean)
                            }
                        }
                    }
                }
                // For courses that are not charged, only status -1 counts as expired; every other
                // status falls through to study.
                bean.orderStatus == -1 -> {//已失效
                    tv_fill.visibility = View.GONE
                    tv_order_status.visibility = View.VISIBLE
                    tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                    tv_order_status.text = "已失效"
                    tv_hollow.text = "删除"
                    tv_hollow.setOnClickListener {
                        listener?.deleteOrder(bean)
                    }
                }
                else -> {
                    // Both the status label and the pay button are hidden, leaving only the study
                    // action.
                    tv_fill.visibility = View.GONE
                    tv_order_status.visibility = View.GONE
                    tv_hollow.text = "去学习"
                    tv_hollow.setOnClickListener {
                        listener?.goStudy(bean)
                    }
                }
            }
        }
    }
}
