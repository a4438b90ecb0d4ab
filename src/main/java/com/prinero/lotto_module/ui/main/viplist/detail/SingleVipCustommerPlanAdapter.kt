/*
 * Shows a list of planning beans in a RecyclerView, with one row per bean inflated from a single
 * layout and filled by the inner view holder's bind. updateData swaps in a whole new list and
 * redraws every row. Row taps go to an optional ClickListener. onCreateViewHolder captures the
 * context that bind later uses to load images, so bind relies on RecyclerView creating a holder
 * before binding it.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipPlanningBean

class SingleVipCustommerPlanAdapter(data : ArrayList<SingleVipPlanningBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Reassigned on every onCreateViewHolder call; bind dereferences it with !!, so it must be set
     * before any row binds.
     */
    var mContext: Context? = null
    /**
     * Optional; while null, tapping a row does nothing.
     */
    var clickListener: ClickListener? = null
    var dataList : ArrayList<SingleVipPlanningBean> = data

    fun updateData(list: List<SingleVipPlanningBean>) {
        // Callers must pass an ArrayList, because any other List implementation makes this cast
        // throw.
        this.dataList = list as ArrayList<SingleVipPlanningBean>
        // Nothing is diffed, so every visible row is rebound.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return PlanningViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_single_vipdetail_customerplan,parent,false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        val viewHolder = holder as PlanningViewHolder
        viewHolder.bind((dataList[position]))
    }


    inner class PlanningViewHolder(view: View): RecyclerView.ViewHolder(view){
        var iv_imgPath : ImageView = view.findViewById(R.id.iv_imgPath) as ImageView
        var tv_programName : TextView = view.findViewById(R.id.tv_programName) as TextView
        var tv_rightPeople : TextView = view.findViewById(R.id.tv_rightPeople) as TextView
        var tv_difficultyStr : TextView = view.findViewById(R.id.tv_difficultyStr) as TextView
        var tv_consumeTime : TextView = view.findViewById(R.id.tv_consumeTime) as TextView
        var rel_planning : RelativeLayout = view.findViewById(R.id.rel_planning) as RelativeLayout
        var tv_plan_tag = view.findViewById(R.id.tv_plan_tag) as TextView
        var tv_logStatusStr = view.findViewById(R.id.tv_logStatusStr) as TextView
        var tv_querystatus = view.findViewById(R.id.tv_querystatus) as TextView
        var lin_progress = view.findViewById(R.id.lin_progress) as LinearLayout

        var progressBar = view.findViewById(R.id.progressBar) as ProgressBar

        fun bind(bean: SingleVipPlanningBean){
            // The label shows only when watched is exactly 0; any other value hides it.
            tv_querystatus.visibility = if(bean.watched==0) View.VISIBLE else View.GONE

            if (bean.donePlanPercent !=null){
                lin_progress.visibility = View.VISIBLE
            } else {
                lin_progress.visibility = View.GONE
            }
            // Turns the fraction into a whole percent, truncating, so 0.375 gives 37; with no
            // value the bar is 0 and its section is hidden.
            progressBar.progress=
                if (bean.donePlanPercent != null)  (bean.donePlanPercent * 100).toInt() else 0

           // The listener is read at tap time, so one assigned after binding still receives taps.
           rel_planning.setOnClickListener {
               if (clickListener != null) {
                   clickListener!!.click(bean)
               }
           }

            // The base URL and the image path are joined as they are, with no separator added.
            val imgurl  =  SharePreferenceUtil.getImageUrl() + bean.imgPath
            ImageLoader.setImageResource(imgurl,mContext!!,iv_imgPath)

            tv_programName.text = bean.programName
            tv_rightPeople.text = bean.rightPeople
            tv_difficultyStr.text = bean.difficultyStr
            tv_consumeTime.text = bean.consumeTime.toString()
            // Only 0 and 1 select their own labels; every other value, negatives included, gets
            // the third.
            val tag_str = when(bean.tag) {
                0 -> "教练分配记录"
                1 -> "用户自选计划"
                else -> "教练定制计划"
            }
            tv_plan_tag.text = tag_str
            // A null or empty status shows as blank text.
            tv_logStatusStr.text = if (TextUtils.isEmpty(bean.logStatusStr)) "" else bean.logStatusStr

        }
    }

    /**
     * Row callbacks; this adapter only ever calls click.
     */
    interface ClickListener{
        fun click(bean: SingleVipPlanningBean)

        fun clickStartPlan(bean: SingleVipPlanningBean)
    }
}
