/*
 * Shows visiting students one row each, with avatar, name, gender icon and visit time. A tap
 * starts CoachViperDetailActivity with the row's memberId as its only extra. The list given at
 * construction is shown until update swaps in a new one and redraws every row.
 */
package com.prinero.clubmodule.ui.vipermanage.student.viperlist.adpater

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.TodayVisitStudentBean
import com.prinero.clubmodule.ui.vipermanage.student.detail.CoachViperDetailActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView

/**
 * 今日到访学员列表. A row opens the student's detail; with showCall the row also offers a call.
 */
class CoachTodayViperListAdapter(
    private val context: Context?,
    private var list: List<TodayVisitStudentBean>,
    private val showCall: Boolean
) : RecyclerView.Adapter<CoachTodayViperListAdapter.ViewHolder>() {

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it appear on the next
     * bind.
     */
    fun update(list: ArrayList<TodayVisitStudentBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coach_today_vip, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        val itemContext = holder.itemView.context
        // The image address is the stored image prefix joined with headImg, and the student's name
        // is passed along with it.
        ImageLoader.loadCircleOrTxt(itemContext, SharePreferenceUtil.getImageUrl() + bean.headImg, holder.iv_header, bean.name)
        holder.tv_name.text = bean.name
        // Only sex 2 shows the women's icon; 1, 0 or any other value shows the men's.
        holder.iv_gender.setImageResource(if (bean.sex == 2) R.mipmap.lg_women else R.mipmap.lg_man)
        holder.tv_visit_time.text = if (bean.visitTime.isNullOrEmpty()) "" else "到访时间 " + bean.visitTime
        // Hidden when calls are off for this list or the student has no number. A GONE view takes
        // no clicks, so the listener below is not reached in that case.
        holder.tv_call.visibility = if (showCall && !bean.mobile.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Listeners are set on every bind, so a recycled row never acts on the previous student's
        // number or id.
        holder.tv_call.setOnClickListener { CommonUtil.callPhone(itemContext, bean.mobile) }
        holder.itemView.setOnClickListener {
            val intent = Intent(itemContext, CoachViperDetailActivity::class.java)
            intent.putExtra("memberId", bean.memberId)
            itemContext.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_header: ImageOrTxtCircleView = view.findViewById(R.id.iv_header)
        val iv_gender: ImageView = view.findViewById(R.id.iv_gender)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_visit_time: TextView = view.findViewById(R.id.tv_visit_time)
        val tv_call: TextView = view.findViewById(R.id.tv_call)
    }
}
