package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.ForwardBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaomiTaskMsgBean

/**
 * One row layout serves two bean types: PPXiaomiTaskMsgBean rows show points and a finish state,
 * PPXiaoMiReminderBean rows show an unread dot. Beans of any other type leave the row's views as
 * they were.
 */
class PPXiaoMiMsgItemAdapter(var dataList: ArrayList<Any>, var listener: ItemClickListener?) : RecyclerView.Adapter<PPXiaoMiMsgItemAdapter.ItemViewHolder>() {


    /**
     * The view type only tells the two beans apart. onCreateViewHolder inflates the same layout
     * for both.
     */
    var ITEM_TYPE_TASK = 0
    var ITEM_TYPE_MSG = 1

    /**
     * This is set in onCreateViewHolder, which RecyclerView always calls before bind, so image
     * loading in bind has a context.
     */
    lateinit var mContext: Context

    /**
     * This swaps the list reference and redraws every row, with no diffing.
     */
    fun updateData(_list: ArrayList<Any>) {
        dataList = _list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.lt_item_ppxiaomi, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position] is PPXiaomiTaskMsgBean) {
            ITEM_TYPE_TASK
        } else {
            ITEM_TYPE_MSG
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val bean = dataList[position]
        holder.bind(bean, position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_subTitle: TextView = itemView.findViewById(R.id.tv_subTitle)
        var tv_point: TextView = itemView.findViewById(R.id.tv_point)
        var tv_task_status: TextView = itemView.findViewById(R.id.tv_task_status)
        var constrain_point: ConstraintLayout = itemView.findViewById(R.id.constrain_point)
        var view_line: View = itemView.findViewById(R.id.view_line)
        var view_newmsg_point: View = itemView.findViewById(R.id.view_newmsg_point)

        fun bind(bean: Any, itemPosition: Int) {
            if (bean is PPXiaomiTaskMsgBean) {
                // Holders are reused, so each branch sets the dot and points visibility itself.
                // Otherwise a recycled reminder row could keep its dot here.
                view_newmsg_point.visibility = View.GONE
                constrain_point.visibility = View.VISIBLE
                tv_title.text = bean.itemName ?: ""
                tv_subTitle.text = bean.itemContent ?: ""
                // For example, a singleScore of 5 shows "+5积分".
                tv_point.text = "+" + bean.singleScore + "积分"
                // A finished value other than 0 or 1 changes neither the status text, its enabled
                // state nor the image.
                when (bean.finished) {
                    0 -> {
                        tv_task_status.isEnabled = true
                        tv_task_status.text = bean.unfinishText ?: "去完成"
                        ImageLoader.load(mContext, bean.unfinishPicUrl ?: "", iv_header, com.prinero.commonlib.R.mipmap.placeholder)
                    }
                    1 -> {
                        tv_task_status.isEnabled = false
                        tv_task_status.text = bean.finishText ?: "已完成"
                        ImageLoader.load(mContext, bean.finishPicUrl ?: "", iv_header, com.prinero.commonlib.R.mipmap.placeholder)
                    }
                    else -> {
                    }
                }
                // The listener is set again on every bind, so a click reports the bean now bound.
                // The cast requires the bean to also be a ForwardBean.
                tv_task_status.setOnClickListener {
                    listener?.itemClick(bean as ForwardBean)
                }
            } else if (bean is PPXiaoMiReminderBean) {
                constrain_point.visibility = View.GONE
                ImageLoader.load(mContext, bean.titlePic ?: "", iv_header, com.prinero.commonlib.R.mipmap.placeholder)
                tv_title.text = bean.title ?: ""
                tv_subTitle.text = bean.subTitle ?: ""
                tv_task_status.isEnabled = true
                tv_task_status.text = bean.btnText ?: "查看"
                // A status of 0 shows the new-message dot. Any other value hides it.
                if (bean.status != 0) {
                    view_newmsg_point.visibility = View.GONE
                } else {
                    view_newmsg_point.visibility = View.VISIBLE
                }

                tv_task_status.setOnClickListener {
                    listener?.itemClick(bean as ForwardBean)
                }
            }

        }
    }

    interface ItemClickListener {
        fun itemClick(taskBean: ForwardBean)
    }
}
