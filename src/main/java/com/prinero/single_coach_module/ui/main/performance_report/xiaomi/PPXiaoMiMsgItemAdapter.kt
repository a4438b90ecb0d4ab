/*
 * Shows a mixed list of task entries and reminder entries in a RecyclerView, using one row layout
 * for both. Each row's ItemViewHolder checks the bean's runtime type, then fills or hides the
 * shared views for that kind. Taps on the status button go to the optional ItemClickListener with
 * the bean as a ForwardBean. updateData swaps in a new list and redraws every row. mContext is set
 * while holders are created, which happens before any bind that reads it.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.ForwardBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaomiTaskMsgBean

/**
 * dataList may hold PPXiaomiTaskMsgBean and PPXiaoMiReminderBean items; bind fills no views for
 * any other type.
 */
class PPXiaoMiMsgItemAdapter(var dataList: ArrayList<Any>, var listener: ItemClickListener?) :
    RecyclerView.Adapter<PPXiaoMiMsgItemAdapter.ItemViewHolder>() {
    /**
     * Assigned on every holder creation and read later by the inner holder when loading images.
     */
    lateinit var mContext: Context
    /**
     * onCreateViewHolder ignores viewType and inflates the same layout, so these values only stop
     * RecyclerView from recycling a holder across the two kinds.
     */
    var ITEM_TYPE_TASK = 0
    var ITEM_TYPE_MSG = 1

    /**
     * 下面实现抽象方法，一共有3个需要实现的方法：
     * 初始化Holder，绑定item布局
     * 绑定数据到holder
     * 获取item个数
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        mContext = parent.context
        return ItemViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_ppxiaomi,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is not a task bean is reported as a message row.
        return if (dataList[position] is PPXiaomiTaskMsgBean) ITEM_TYPE_TASK else ITEM_TYPE_MSG
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = dataList[position]
        holder.bind(data, position)
    }

    /**
     * 自定义ItemViewHolder类
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageView = itemView.findViewById(R.id.iv_header)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_subTitle: TextView = itemView.findViewById(R.id.tv_subTitle)
        var tv_point: TextView = itemView.findViewById(R.id.tv_point)
        var tv_task_status: TextView = itemView.findViewById(R.id.tv_task_status)
        var constrain_point: ConstraintLayout =
            itemView.findViewById(R.id.constrain_point)
        var view_line: View = itemView.findViewById(R.id.view_line)
        var view_newmsg_point: View = itemView.findViewById(R.id.view_newmsg_point)

        fun bind(bean: Any, itemPosition: Int) {
            if (bean is PPXiaomiTaskMsgBean) {
                // Holders are recycled, so each branch sets the visibility of both the new-message
                // dot and the score area instead of relying on defaults.
                view_newmsg_point.visibility = View.GONE
                constrain_point.visibility = View.VISIBLE
                tv_title.text = bean.itemName ?: ""
                tv_subTitle.text = bean.itemContent ?: ""
                // For example, a singleScore of 5 is shown as "+5" followed by the points suffix.
                tv_point.text = "+${bean.singleScore}积分"
                // A finished value other than 0 or 1 leaves the status text, enabled state and
                // header image from whichever item this holder showed before.
                when (bean.finished) {
                    0 -> {
                        tv_task_status.isEnabled = true
                        tv_task_status.text = bean.unfinishText ?: "去完成"
                        ImageLoader.load(
                            mContext,
                            bean.unfinishPicUrl ?: "",
                            iv_header,
                            com.prinero.commonlib.R.mipmap.placeholder
                        )
                    }
                    1 -> {
                        // A disabled view does not fire its click listener, so a finished task's
                        // button does not reach the listener.
                        tv_task_status.isEnabled = false
                        tv_task_status.text = bean.finishText ?: "已完成"
                        ImageLoader.load(
                            mContext,
                            bean.finishPicUrl ?: "",
                            iv_header,
                            com.prinero.commonlib.R.mipmap.placeholder
                        )
                    }
                }
                // A null listener makes the tap do nothing; the bean is passed on as a
                // ForwardBean.
                tv_task_status.setOnClickListener { listener.let { it?.itemClick(bean) } }
            } else if (bean is PPXiaoMiReminderBean) {
                constrain_point.visibility = View.GONE
                ImageLoader.load(
                    mContext,
                    bean.titlePic ?: "",
                    iv_header,
                    com.prinero.commonlib.R.mipmap.placeholder
                )
                tv_title.text = bean.title ?: ""
                tv_subTitle.text = bean.subTitle ?: ""
                // A holder reused from a finished task may still be disabled, so this re-enables
                // it.
                tv_task_status.isEnabled = true
                tv_task_status.text = bean.btnText ?: "查看"
                // Status 0 shows the unread dot, and every other value hides it.
                when (bean.status) {
                    0 -> {
                        view_newmsg_point.visibility = View.VISIBLE
                    }
                    else -> {
                        view_newmsg_point.visibility = View.GONE
                    }
                }
                tv_task_status.setOnClickListener { listener.let { it?.itemClick(bean) } }
            }
        }
    }

    /**
     * Keeps the passed list itself rather than a copy, then rebinds all rows.
     */
    fun updateData(_list: java.util.ArrayList<Any>) {
        dataList = _list
        notifyDataSetChanged()
    }

    /**
     * One callback serves both row kinds through their shared ForwardBean type.
     */
    interface ItemClickListener {
        fun itemClick(taskBean: ForwardBean)
    }
}
