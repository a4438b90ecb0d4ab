/*
 * Renders a vertical list of category cards, each with a title and a nested RecyclerView whose
 * rows are drawn by PPXiaoMiMsgItemAdapter. Entries of dataList may be PPXiaoMiTaskListBean, which
 * can show an expand/collapse row, or PPXiaoMiReminderListBean, which never does; an entry of any
 * other type leaves the recycled views unchanged. The host sets itemClickListener to receive
 * expand clicks and listener to pass into every nested adapter, so both should be set before rows
 * are bound.
 */
package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderListBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean

class PPXiaoMiTaskListAdapter(var dataList: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView calls before a holder is
     * bound, so bind can use it for the nested layout managers.
     */
    lateinit var mContext: Context
    var itemClickListener: ItemClickListener? = null
    var listener: PPXiaoMiMsgItemAdapter.ItemClickListener? = null

    /**
     * Keeps the given list reference instead of copying it, and redraws every row.
     */
    fun updateData(_list: ArrayList<Any>) {
        dataList = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.lt_item_task_list, parent, false)
        return ItemViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    /**
     * The cast holds because onCreateViewHolder builds only ItemViewHolder, whatever the view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val _holder = holder as ItemViewHolder
        val taskBean = dataList[position]
        _holder.bind(taskBean, position)

    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_task_title: TextView = itemView.findViewById(R.id.tv_task_title)
        var rv_task: RecyclerView = itemView.findViewById(R.id.rv_task)
        var rel_expend: RelativeLayout = itemView.findViewById(R.id.rel_expend)
        var tv_expend: TextView = itemView.findViewById(R.id.tv_expend)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)

        fun bind(taskBean: Any, itemPosition: Int) {
            if (taskBean is PPXiaoMiTaskListBean) {
                val list = ArrayList<Any>()
                tv_task_title.text = taskBean.categoryName ?: ""
                // Each bind creates a new layout manager and nested adapter, so a recycled card
                // never shows the previous card's items.
                rv_task.layoutManager = LinearLayoutManager(mContext)
                // With no item animator, changes to the nested rows are not animated.
                rv_task.itemAnimator = null
                list.addAll(taskBean.integralTaskDetailResponse)
                rv_task.adapter = PPXiaoMiMsgItemAdapter(list, listener)
                // isHasExpend decides whether the toggle row shows at all; isExpend then picks one
                // of the two labels and arrow icons.
                if (taskBean.isHasExpend) {
                    rel_expend.visibility = View.VISIBLE
                    if (taskBean.isExpend) {
                        tv_expend.text = "查看更多"
                        iv_arrow.setImageResource(R.mipmap.icon_down_arrow1)
                    } else {
                        tv_expend.text = "收起所有"
                        iv_arrow.setImageResource(R.mipmap.icon_up_arrow1)
                    }
                } else {
                    rel_expend.visibility = View.GONE
                }
                // The label set after a click is read from isExpend once expendList has returned,
                // so it only changes if the listener updates the bean. With no itemClickListener
                // the click does nothing. itemPosition is the position captured at bind time.
                rel_expend.setOnClickListener {
                    itemClickListener?.run {
                        expendList(itemPosition, taskBean)
                        if (taskBean.isExpend) {
                            tv_expend.text = "收起所有"
                            iv_arrow.setImageResource(R.mipmap.icon_up_arrow1)
                        } else {
                            tv_expend.text = "查看更多"
                            iv_arrow.setImageResource(R.mipmap.icon_down_arrow1)
                        }
                    }
                }

            } else if (taskBean is PPXiaoMiReminderListBean) {
                rel_expend.visibility = View.GONE
                val list = ArrayList<Any>()
                tv_task_title.text = taskBean.categoryName ?: ""
                rv_task.layoutManager = LinearLayoutManager(mContext)
                rv_task.itemAnimator = null
                // A null item list leaves the nested list empty.
                taskBean.coachTaskMessageItemList?.let { list.addAll(it) }
                rv_task.adapter = PPXiaoMiMsgItemAdapter(list, listener)
            }

        }


    }

    interface ItemClickListener {
        fun expendList(position: Int, listBean: PPXiaoMiTaskListBean)
    }
}
