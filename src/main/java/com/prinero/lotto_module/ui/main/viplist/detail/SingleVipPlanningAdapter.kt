/*
 * Shows a list of planning records in a RecyclerView, one card per bean, and passes card taps to
 * an optional listener. The adapter holds the list and inflates the same layout for every row. It
 * then hands each row's bean to a PlanningViewHolder, which fills the text and image views. The
 * context is captured when a holder is created, and binding depends on that having happened first.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipPlanningBean

class SingleVipPlanningAdapter(data: ArrayList<SingleVipPlanningBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList: ArrayList<SingleVipPlanningBean> = ArrayList()

    /**
     * Set in onCreateViewHolder and null until the first row is inflated; bind dereferences it
     * with !!.
     */
    var mContext: Context? = null

    /**
     * Optional, and read at tap time, so it can be set or changed after rows are already bound.
     */
    var clickListener: ClickListener? = null

    init {
        this.dataList = data
    }

    /**
     * Swaps the list reference and redraws every row, with no per-item change notifications.
     */
    fun updateData(list: ArrayList<SingleVipPlanningBean>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_vipbaseinfo_planning, parent, false)
        return PlanningViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only PlanningViewHolder instances.
        val viewHolder = holder as PlanningViewHolder
        val data = dataList[position]
        viewHolder.bind(data)
    }

    interface ClickListener {
        fun click(bean: SingleVipPlanningBean)
    }

    inner class PlanningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_imgPath: ImageView = itemView.findViewById(R.id.iv_imgPath)
        var tv_programName: TextView = itemView.findViewById(R.id.tv_programName)
        var tv_rightPeople: TextView = itemView.findViewById(R.id.tv_rightPeople)
        var tv_difficultyStr: TextView = itemView.findViewById(R.id.tv_difficultyStr)
        var tv_consumeTime: TextView = itemView.findViewById(R.id.tv_consumeTime)
        var tv_frequencyStr: TextView = itemView.findViewById(R.id.tv_frequencyStr)
        var tv_rightSexStr: TextView = itemView.findViewById(R.id.tv_rightSexStr)
        var rel_planning: RelativeLayout = itemView.findViewById(R.id.rel_planning)
        var tv_statusStr: TextView = itemView.findViewById(R.id.tv_statusStr)
        var tv_plan_tag: TextView = itemView.findViewById(R.id.tv_plan_tag)

        fun bind(bean: SingleVipPlanningBean) {
            // The click handler is set again on each bind, so a recycled holder reports its
            // current bean rather than an earlier one.
            rel_planning.setOnClickListener {
                if (clickListener != null) {
                    clickListener!!.click(bean)
                }
            }

            // The full image address is the stored prefix followed by the bean's imgPath.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.imgPath, mContext!!, iv_imgPath)
            tv_programName.text = bean.programName
            tv_rightPeople.text = bean.rightPeople
            tv_difficultyStr.text = bean.difficultyStr
            tv_consumeTime.text = bean.consumeTime.toString()
            tv_frequencyStr.text = bean.frequencyStr
            tv_rightSexStr.text = bean.rightSexStr
            // Tags 0 and 1 each have their own label, and any other value falls through to the
            // third label.
            tv_plan_tag.text = when (bean.tag) {
                0 -> "教练分配记录"
                1 -> "用户自选计划"
                else -> "教练定制计划"
            }
            // A null or empty statusStr shows blank text.
            tv_statusStr.text = if (TextUtils.isEmpty(bean.statusStr)) "" else bean.statusStr
        }
    }
}
