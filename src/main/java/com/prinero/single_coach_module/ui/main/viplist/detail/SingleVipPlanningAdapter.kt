/*
 * A RecyclerView adapter that shows planning beans as one card each and passes taps on a card to
 * an optional ClickListener. onCreateViewHolder inflates the row layout and stores the parent's
 * context in mContext, which bind needs for image loading. updateData swaps in a new list and
 * redraws every row.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipPlanningBean

import java.util.ArrayList

class SingleVipPlanningAdapter(data: ArrayList<SingleVipPlanningBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mContext: Context? = null
    var dataList: ArrayList<SingleVipPlanningBean> = data
    var clickListener: ClickListener? = null

    /**
     * Only the reference is stored, so later changes the caller makes to the list show up after
     * the next redraw.
     */
    fun updateData(list: ArrayList<SingleVipPlanningBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_item_vipbaseinfo_planning, parent, false)
        return PlanningViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates PlanningViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlanningViewHolder).bind(dataList[position])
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
            // Holders are recycled, so the listener is set again on each bind to point at the
            // current bean. clickListener is read at tap time, so a listener set after binding
            // still works.
            rel_planning.setOnClickListener {
                if (clickListener != null) {
                    clickListener!!.click(bean)
                }
            }
            // The URL is plain string concatenation of the saved base and imgPath. mContext is set
            // in onCreateViewHolder, which runs before any bind.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.imgPath, mContext!!, iv_imgPath)
            tv_programName.text = bean.programName
            tv_rightPeople.text = bean.rightPeople
            tv_difficultyStr.text = bean.difficultyStr
            // The number is shown as is, with no unit added.
            tv_consumeTime.text = bean.consumeTime.toString()
            tv_frequencyStr.text = bean.frequencyStr
            tv_rightSexStr.text = bean.rightSexStr
            // Tag 0 and tag 1 get their own labels. Any other value, such as 2 or -1, falls back
            // to the third label.
            tv_plan_tag.text = when (bean.tag) {
                0 -> "教练分配记录"
                1 -> "用户自选计划"
                else -> "教练定制计划"
            }
            // A null or empty statusStr becomes an empty string, which clears any status left over
            // from a recycled row.
            tv_statusStr.text = if (TextUtils.isEmpty(bean.statusStr)) "" else bean.statusStr
        }
    }

    /**
     * Receives the bean of the card that was tapped.
     */
    interface ClickListener {
        fun click(bean: SingleVipPlanningBean)
    }
}
