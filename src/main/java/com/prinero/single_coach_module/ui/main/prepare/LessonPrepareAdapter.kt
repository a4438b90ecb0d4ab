/*
 * Turns a list of SingleCourseInfoBean records into RecyclerView rows. Each row shows an avatar or
 * name placeholder, the member name, a time range, a combined status label and an operation
 * button. updateData swaps in a whole new list and redraws every row. The Context is captured in
 * onCreateViewHolder and later used by bind for image loading and by the button's click handler,
 * which opens TrainingCourseDetailActivity with the row's appointment fields.
 */
package com.prinero.single_coach_module.ui.main.prepare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleCourseInfoBean
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.commonlib.util.IntentUtils

import java.util.Calendar

class LessonPrepareAdapter : RecyclerView.Adapter<LessonPrepareAdapter.ContentViewHolder>() {
    /**
     * Set only in onCreateViewHolder. RecyclerView creates a holder before binding it, so bind and
     * the click handler can rely on this being non-null.
     */
    var context: Context? = null
    /**
     * Starts empty. updateData replaces it by reference with the caller's list, not a copy.
     */
    var dataList: List<SingleCourseInfoBean> = ArrayList()

    fun updateData(list: List<SingleCourseInfoBean>) {
        dataList = list
        // Rebinds every visible row, because no per-item change range is reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        context = parent.context
        return ContentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.single_item_lessonprepare, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return if (dataList == null && dataList.size <= 0) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_header: ImageOrTxtCircleView
        var tv_name: TextView
        var tv_time: TextView
        var tv_statu: TextView
        var tv_opration: TextView

        init {
            iv_header = itemView.findViewById(R.id.iv_header)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_statu = itemView.findViewById(R.id.tv_statu)
            tv_opration = itemView.findViewById(R.id.tv_opration)
        }

        fun bind(bean: SingleCourseInfoBean) {
            val imagePath = bean.headPath
            ImageLoader.loadCircleOrTxt(
                context,
                imagePath,
                iv_header,
                bean.memberName
            )
            tv_name.text = bean.memberName
            // Joins the start and end times with a dash, so "09:00" and "10:00" show as
            // "09:00-10:00".
            tv_time.text = bean.startTime + "-" + bean.endTime
            var statustv = ""
            // Status codes 1 to 6 each choose a fixed label. Any other code leaves the label
            // empty, so only the preparation suffix is shown.
            when (bean.status) {
                1 -> statustv += "已约课"
                2 -> statustv += "已取消"
                3 -> statustv += "已上课"
                4 -> statustv += "已爽约"
                5 -> statustv += "已评价"
                6 -> statustv += "不可约"
                else -> {
                }
            }
            // A non-zero isPrepare counts as prepared. A zero value leads to one of two button
            // labels, depending on whether the lesson has started.
            if (bean.isPrepare != 0) {
                statustv += "/已备课"

                tv_opration.text = "查看备课"
            } else {

                statustv += "/未备课"
                tv_opration.text = "去备课"

                val nowCalendar = Calendar.getInstance()
                val nowTime = nowCalendar.timeInMillis
                // Builds the start moment from startDate and startTime so it can be compared with
                // the current time in milliseconds.
                val startTimeCal = DateUtil.getCalender(bean.startDate + " " + bean.startTime + ":00", "yyyy-MM-dd HH:mm")
                // The lesson has already started, so the preparation is a supplement
                if (startTimeCal.timeInMillis < nowTime) {
                    tv_opration.text = "补充备课"
                }

            }
            tv_statu.text = statustv
            // The listener is set again on every bind, so it always captures the bean currently
            // shown in this row.
            tv_opration.setOnClickListener {
                // Passes six appointment fields, keyed by name, to the detail screen.
                val map = HashMap<String, Any>()
                map["appointId"] = bean.p2mId
                map["startDate"] = bean.startDate
                map["startTime"] = bean.startTime
                map["endTime"] = bean.endTime
                map["status"] = bean.status
                map["consumingMinute"] = bean.consumingMinute
                IntentUtils().skipAnotherActivity(
                    context!!,
                    TrainingCourseDetailActivity::class.java,
                    map
                )
            }

        }
    }
}
