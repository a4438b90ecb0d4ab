/*
 * Backs a RecyclerView that lists course-hour entries, one per CourseHourInformationBean. Each row
 * is sized to the screen width minus 16dp on each side. A row shows the course name and a
 * description of bookable hours chosen by courseKind. It gets a shadow and no click handler when
 * the hours are 0 or null, or when the expiry date has passed. A click on a row reports its
 * position to listener. resetData replaces the list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.appointment.bottom_sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseHourInformationBean

class AddCourseAdapter(val context: Context, var list: ArrayList<CourseHourInformationBean>) : RecyclerView.Adapter<AddCourseAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Read once, when the adapter is created.
     */
    var width: Int = ScreenUtil.getScreenWidth(context)


    fun resetData(_list: ArrayList<CourseHourInformationBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        LayoutInflater.from(context).inflate(R.layout.item_add_course_bottom_sheet, parent, false).let {
            val layoutParams = it.layoutParams
            // Example: a 1080 px screen at density 3 makes 16dp equal 48, so each row is 1080 - 96
            // = 984 px wide.
            layoutParams.width = width - CommonUtil.dp2px(context, 16f) * 2
            it.layoutParams = layoutParams
            it
        }.run { Holder(this) }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        with(list[position]) {
            holder.tv_course_name.text = courseName // 课程名字
            val time = mayAppointmentNum // 可预课时
            val effect = expireDate
            // A value of -1 for kind 2 means no daily limit. Kinds other than 0, 1 and 2 set no
            // description.
            when (courseKind) {
                0, 1 -> {
                    holder.tv_course_description.text = "剩余可约课时: ${time}节 有效期: $effect"
                }
                2 -> {
                    if (time == -1) {
                        holder.tv_course_description.text = "当日可约课时: 无限制 有效期: $effect"
                    } else {
                        holder.tv_course_description.text = "当日可约课时:  ${time}节 有效期: $effect"
                    }
                }
            }


            // Holders are reused, so any click handler from an earlier bind is removed before the
            // row's state is decided.
            holder.root.setOnClickListener(null)
            var able = true
            // -1 (unlimited) is not 0 or null, so such rows stay enabled.
            if ((time == 0 || time == null)) { // 可约为0 不可点击
                able = false
            }
            //有效期判断 失效为不可点击  currentTimeMillis 为毫秒数  86400 000 24小时后
            if (able && effect != "永久") {
                val longDate = CommonUtil.dateToStamp(effect, "yyyy-MM-dd")
                // Adding 24 hours in milliseconds keeps the row enabled for the whole expiry day.
                // It turns disabled only after that day ends.
                if ((System.currentTimeMillis()) > longDate + 1000 * 3600 * 24) {
                    able = false
                }
            }
            if (!able) {
                holder.shadow_view.visibility = View.VISIBLE
            } else {
                holder.shadow_view.visibility = View.INVISIBLE
                holder.root.setOnClickListener {
                    // The position captured at bind time is reported. After resetData, every row
                    // is rebound with fresh positions.
                    listener?.itemClick(position)
                }
            }
            // The bean's selected flag drives the selected state of the check image.
            holder.iv_selected.isSelected = selected

        }
    }

    override fun getItemCount(): Int = list.size


    inner class Holder(val root: View) : RecyclerView.ViewHolder(root) {
        val tv_course_name: TextView = root.findViewById(R.id.tv_course_name)
        val iv_selected: ImageView = root.findViewById(R.id.iv_selected)
        val tv_course_description: TextView = root.findViewById(R.id.tv_course_description)
        val shadow_view: BorderImageView = root.findViewById(R.id.shadow_view)
    }

    interface Listener {
        fun itemClick(pos: Int)
    }
}
