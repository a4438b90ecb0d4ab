/*
 * Shows each SingleVipPlanningBean as one plan card in a RecyclerView, using a single view type.
 * onCreateViewHolder inflates the card and saves the parent's context in mContext, which bind then
 * needs for image loading. A holder is always created before it is bound, so mContext is set by
 * the time bind reads it. Card taps go to an optional ClickListener, and updateData swaps the list
 * and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipPlanningBean

@SuppressLint("SetTextI18n")
class SingleVipCustommerPlanAdapter(var dataList: ArrayList<SingleVipPlanningBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call, and bind reads it with !!.
     */
    var mContext: Context? = null
    var clickListener: ClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(list: List<SingleVipPlanningBean>) {
        // Any List that is not an ArrayList is copied into a new ArrayList. An ArrayList passed by
        // the caller itself becomes the adapter's data, so later changes to it show up here
        // without another notify call.
        dataList = list as? ArrayList<SingleVipPlanningBean> ?: ArrayList(list)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_single_vipdetail_customerplan, parent, false)
        return PlanningViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns PlanningViewHolder.
        val planningViewHolder = holder as PlanningViewHolder
        planningViewHolder.bind(dataList[position])
    }


    inner class PlanningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_imgPath: ImageView = itemView.findViewById(R.id.iv_imgPath)
        var tv_programName: TextView = itemView.findViewById(R.id.tv_programName)
        var tv_rightPeople: TextView = itemView.findViewById(R.id.tv_rightPeople)
        var tv_difficultyStr: TextView = itemView.findViewById(R.id.tv_difficultyStr)
        var tv_consumeTime = itemView.findViewById<TextView>(R.id.tv_consumeTime)
        var rel_planning: RelativeLayout = itemView.findViewById(R.id.rel_planning)
        var tv_plan_tag: TextView = itemView.findViewById(R.id.tv_plan_tag)
        var tv_logStatusStr: TextView = itemView.findViewById(R.id.tv_logStatusStr)
        var tv_querystatus: TextView = itemView.findViewById(R.id.tv_querystatus)
        var lin_progress:LinearLayout = itemView.findViewById(R.id.lin_progress)
        var progressBar:ProgressBar = itemView.findViewById(R.id.progressBar)
        fun bind(bean: SingleVipPlanningBean) {
            // The unwatched marker shows only when watched is exactly 0; any other value hides it.
            tv_querystatus.visibility = if (bean.watched == 0) View.VISIBLE else View.GONE
            lin_progress.visibility = if(bean.donePlanPercent != null) View.VISIBLE else View.GONE
            // donePlanPercent is read as a fraction and truncated, so 0.35 gives 35 and 0.999
            // gives 99; null hides the progress row and resets the bar to 0.
            progressBar.progress = if(bean.donePlanPercent != null)(bean.donePlanPercent!!.toDouble() *100).toInt() else 0

            // clickListener is read at tap time, so a listener set after binding still receives
            // the click.
            rel_planning.setOnClickListener {
                if (clickListener != null) {
                    clickListener!!.click(bean)
                }
            }
            // The full image URL is the stored prefix joined directly with bean.imgPath, with
            // nothing added between them.
            ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + bean.imgPath, mContext!!, iv_imgPath)
            tv_programName.text = bean.programName
            tv_rightPeople.text = bean.rightPeople
            tv_difficultyStr.text = bean.difficultyStr
            tv_consumeTime.text = bean.consumeTime.toString() + ""
            // Only tags 0 and 1 have their own labels; every other value, including unexpected
            // codes, gets the third label.
            tv_plan_tag.text = when (bean.tag) {
                0 -> {
                    "教练分配记录"
                }
                1 -> {
                    "用户自选计划"
                }
                else -> {
                    "教练定制计划"
                }
            }
            // Null or empty status becomes empty text, so a recycled row never keeps the previous
            // bean's status.
            tv_logStatusStr.text = if (TextUtils.isEmpty(bean.logStatusStr)) "" else bean.logStatusStr

        }


    }




    /**
     * Inside this adapter, only click is called, when the card is tapped.
     */
    interface ClickListener {
        fun click(bean: SingleVipPlanningBean)
        fun clickStartPlan(bean: SingleVipPlanningBean)
    }
}
