/*
 * Shows a list that mixes PPXiaoMiTaskListBean and PPXiaoMiReminderListBean items as
 * item_task_list rows. Each row has a title and a nested RecyclerView, filled by a new
 * PPXiaoMiMsgItemAdapter. The outer adapter creates a single holder type and keeps the parent's
 * context for its holders. It passes its `listener` to every nested adapter. Task rows can also
 * show an expand bar, and a click on it goes to itemClickListener with the row's position and
 * bean; reminder rows always hide that bar.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderListBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean

class PPXiaoMiTaskListAdapter(
    var dataList: ArrayList<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any holder is bound, so bind can
     * use it when it builds the nested layout managers.
     */
    lateinit var mContext: Context
    var itemClickListener: ItemClickListener? = null
    /**
     * Read each time a row is bound, so set it before rows bind; a row that is already bound keeps
     * the value its nested adapter was built with.
     */
    var listener : PPXiaoMiMsgItemAdapter .ItemClickListener? = null

    /**
     * Keeps the given list reference instead of copying it, then redraws every row.
     */
    fun updateData(_list: ArrayList<Any>) {
        dataList = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent!!.context
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_task_list, parent!!, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = ListUtils.getListSize(dataList)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val viewHolder = holder as ItemViewHolder
        val model: Any = dataList[position]
        viewHolder.bind(model, position)
    }

    interface ItemClickListener {
        fun expendList(position: Int, model : PPXiaoMiTaskListBean)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_task_title: TextView = itemView.findViewById(R.id.tv_task_title)
        var rv_task: RecyclerView = itemView.findViewById(R.id.rv_task)
        var rel_expend: RelativeLayout = itemView.findViewById(R.id.rel_expend)
        var tv_expend: TextView = itemView.findViewById(R.id.tv_expend)
        var iv_arrow : ImageView = itemView.findViewById(R.id.iv_arrow)

        /**
         * Each bind of either bean type builds a new copy of the child items and a new nested
         * adapter, so a recycled row shows only the current item's children.
         */
        fun bind(taskBean: Any, itemPosition: Int) {
            if(taskBean is PPXiaoMiTaskListBean){
                val listAdapter: PPXiaoMiMsgItemAdapter
                val list = ArrayList<Any>()
                val bean = taskBean

                tv_task_title.text = bean.categoryName ?: ""
                rv_task.layoutManager = LinearLayoutManager(mContext)
                // With no item animator, the nested list shows no change animations.
                rv_task.itemAnimator = null
                list.addAll(bean.integralTaskDetailResponse)
                listAdapter = PPXiaoMiMsgItemAdapter(list,listener)
                rv_task.adapter = listAdapter

                // isHasExpend decides whether the bar appears. isExpend then picks the label and
                // arrow: true gives the first label with the down arrow, and false gives the
                // second label with the up arrow.
                if(bean.isHasExpend){
                    rel_expend.visibility = View.VISIBLE

                    if(bean.isExpend){
                        tv_expend.text = "查看更多"
                        iv_arrow.setImageResource(R.mipmap.icon_down_arrow1)
                    }
                    else{
                        tv_expend.text = "收起所有"
                        iv_arrow.setImageResource(R.mipmap.icon_up_arrow1)
                    }
                }else{
                    rel_expend.visibility = View.GONE
                }

                // The listener runs first and isExpend is read after it returns, so the label
                // matches whatever state the listener leaves. With no listener set, a click does
                // nothing. itemPosition is the position from when the row was bound.
                rel_expend.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(itemClickListener != null){
                            itemClickListener!!.expendList(itemPosition, taskBean)
                            if(taskBean.isExpend){
                                tv_expend.text = "收起所有"
                                iv_arrow.setImageResource(R.mipmap.icon_up_arrow1)
                            }
                            else{
                                tv_expend.text = "查看更多"
                                iv_arrow.setImageResource(R.mipmap.icon_down_arrow1)
                            }
                        }
                    }
                })

            }else if(taskBean is PPXiaoMiReminderListBean){
                rel_expend.visibility = View.GONE

                val listAdapter: PPXiaoMiMsgItemAdapter
                val list = ArrayList<Any>()
                val bean = taskBean

                tv_task_title.text = bean.categoryName ?: ""
                rv_task.layoutManager = LinearLayoutManager(mContext)
                rv_task.itemAnimator = null
                // A null message list gives an empty nested list, not an error.
                bean.coachTaskMessageItemList?.let { list.addAll(it) }
                listAdapter = PPXiaoMiMsgItemAdapter(list,listener)
                rv_task.adapter = listAdapter
            }
        }
    }
}
