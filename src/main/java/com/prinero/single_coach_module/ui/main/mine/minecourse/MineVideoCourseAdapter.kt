/*
 * Shows a list of video courses in a RecyclerView, one row per MineVideoCourseBean, and passes row
 * button taps to a caller-supplied listener. Data comes in through notifyDataAppend, which
 * replaces or extends dataList and then redraws the whole list. onCreateViewHolder stores the
 * parent context in mContext, which bind later uses for image loading and colours, so binding
 * relies on a holder having been created first. For each row, bind picks the price text, the
 * status label and the button actions from isCharge and orderStatus.
 */
package com.prinero.single_coach_module.ui.main.mine.minecourse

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MineVideoCourseBean

class MineVideoCourseAdapter() : RecyclerView.Adapter<MineVideoCourseAdapter.VideoCourseViewHolder>(){
    /**
     * Stays null until the first onCreateViewHolder call and is then reused by every holder; bind
     * dereferences it with !! for colours.
     */
    var mContext:Context?=null
    var dataList: ArrayList<MineVideoCourseBean>? =arrayListOf()
    var listener: ItemClickListener?=null
    /**
     * With isAppend false the old rows are cleared first, so an empty list with false empties the
     * view. With true, 10 existing rows plus 5 new ones give 15. Either way the whole list is
     * redrawn, not just the changed range.
     */
    fun notifyDataAppend(data: List<MineVideoCourseBean>,isAppend:Boolean) {
        if(!isAppend){
            dataList!!.clear()
        }
        dataList!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCourseViewHolder {
        mContext=parent.context
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_minevideoview,
            parent,
            false
        )
        return VideoCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoCourseViewHolder, position: Int) {
        dataList?.get(position)?.let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 for both a null and an empty dataList.
        return if (dataList.isNullOrEmpty()) 0 else dataList!!.size
    }

    inner  class VideoCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_course: ImageView = itemView.findViewById(R.id.iv_course)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_title2: TextView = itemView.findViewById(R.id.tv_title2)
        var tv_video_num: TextView = itemView.findViewById(R.id.tv_video_num)
        var tv_video_const: TextView = itemView.findViewById(R.id.tv_video_const)
        var tv_order_status: TextView = itemView.findViewById(R.id.tv_order_status)
        var tv_hollow: TextView = itemView.findViewById(R.id.tv_hollow)
        var tv_fill: TextView = itemView.findViewById(R.id.tv_fill)
        fun bind(bean: MineVideoCourseBean) {
            // The cover URL is built by prefixing the stored image base URL to the bean's relative
            // coverImg path.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.coverImg,mContext,iv_course)
            tv_title.text = bean.name
            tv_title2.text = bean.title
            tv_video_num.text = "${ bean.videoCount}个视频"
            // Only isCharge 0 counts as free. Any other value shows ￥ plus payAmt, so a payAmt of
            // 29.9 displays "￥29.9".
            tv_video_const.text = if (bean.isCharge == 0) "免费" else "￥${bean.payAmt}"
            // For a charged course, orderStatus -1 shows a red expired label and a delete button.
            // Status 0 shows a red unpaid label, delete, and a visible pay button. Status 1 hides
            // both the label and the pay button and turns the hollow button into a study action.
            if (bean.isCharge == 1) {
                when(bean.orderStatus){
                    -1->{
                        tv_fill.visibility=View.GONE
                        tv_order_status.visibility=View.VISIBLE
                        tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                        tv_order_status.text="已失效"
                        tv_hollow.text="删除"
                        // Listeners are set again on every bind because holders are recycled, so
                        // each click reports the bean currently shown in that row.
                        tv_hollow.setOnClickListener {
                            listener?.deleteOrder(bean)
                        }
                    }
                    0->{
                        tv_fill.visibility=View.VISIBLE
                        tv_order_status.visibility=View.VISIBLE
                        tv_order_status.text="未支付"
                        tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                        tv_hollow.text="删除"
                        tv_hollow.setOnClickListener {
                            listener?.deleteOrder(bean)
                        }
                        tv_fill.setOnClickListener {
                            listener?.goPay(bean)
                        }
                    }
                    1->{
                        tv_fill.visibility=View.GONE
                        tv_order_status.visibility=View.GONE
                        tv_hollow.text="去学习"
                        tv_hollow.setOnClickListener {
                            listener?.goStudy(bean)
                        }
                    }
                }
            }else{
                // For a free course, only status -1 is treated as expired. Every other status,
                // including 0, goes straight to the study action.
                if(bean.orderStatus==-1){
                    tv_fill.visibility=View.GONE
                    tv_order_status.visibility=View.VISIBLE
                    tv_order_status.setTextColor(ContextCompat.getColor(mContext!!, R.color.red))
                    tv_order_status.text="已失效"
                    tv_hollow.text="删除"
                    tv_hollow.setOnClickListener {
                        listener?.deleteOrder(bean)
                    }
                }else{
                    tv_fill.visibility=View.GONE
                    tv_order_status.visibility=View.GONE
                    tv_hollow.text="去学习"
                    tv_hollow.setOnClickListener {
                        listener?.goStudy(bean)
                    }
                }
            }
        }
    }
    /**
     * The host implements this interface and receives the bean of the row whose button was tapped.
     * Calls are skipped while listener is null.
     */
    interface ItemClickListener {
        fun deleteOrder(bean: MineVideoCourseBean)
        fun goPay(bean: MineVideoCourseBean)
        fun goStudy(bean: MineVideoCourseBean)
    }
}
