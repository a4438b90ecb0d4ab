/*
 * Binds member course-card rights into RecyclerView rows, one bean per position. resetData swaps
 * in a new list and redraws every row. bind fills the texts and sets the visibility of the limit
 * line, warning icon and shadow overlay from courseKind and isValid. It also forwards row taps to
 * listener together with the position and the bean.
 */
package com.prinero.single_coach_module.ui.main.appointment.rights

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseRightsBean

class MemberRightsAdapter(
    val context: Context,
    var list: ArrayList<CourseRightsBean>
) : RecyclerView.Adapter<MemberRightsAdapter.CourseHolder>() {
    var listener: Listener? = null

    interface Listener {
        fun courseCardItemClick(pos: Int, bean: CourseRightsBean)
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * on the next redraw; notifyDataSetChanged rebinds all rows.
     */
    fun resetData(_list: ArrayList<CourseRightsBean>) {
        list = _list
        notifyDataSetChanged()
    }

    inner class CourseHolder(item: View) :
        RecyclerView.ViewHolder(item) {
        val itemRoot = item
        val tv_title: TextView = item.findViewById(R.id.tv_title)
        val tv_course_num: TextView = item.findViewById(R.id.tv_course_num)
        val tv_course_coach: TextView = item.findViewById(R.id.tv_course_coach)
        val tv_valid_time: TextView = item.findViewById(R.id.tv_valid_time)
        val tv_course_num_total: TextView = item.findViewById(R.id.tv_course_num_total)
        val tv_course_num_label: TextView = item.findViewById(R.id.tv_course_num_label)
        val tv_limit: TextView = item.findViewById(R.id.tv_limit)
        val iv_warn: ImageView = item.findViewById(R.id.iv_warn)
        val shadow_view: BorderImageView = item.findViewById(R.id.shadow_view)
        fun bind(pos: Int, bean: CourseRightsBean) {
            tv_title.text = bean.courseName
            // Missing counts render as empty text; for example, a null surplusNum with
            // totalCourseNum "10" shows as "" and "/10".
            tv_course_num.text = bean.surplusNum ?: ""
            tv_course_num_total.text = "/" + (bean.totalCourseNum ?: "")

            // Reset first because holders are recycled; without it, a row with no coaches would
            // keep the previous row's coach text.
            tv_course_coach.text = ""
            bean.courseCoachList?.run {
                if (this.isNotEmpty()) {
                    // Coaches are joined with the Chinese enumeration comma, so [A, B] becomes
                    // "上课教练: A、B".
                    val coach = this.joinToString("、")
                    tv_course_coach.text = "上课教练: $coach"
                }
            }
            // The unit defaults to lessons, and only kind 2 switches it to days. Kinds other than
            // 0, 1 and 2 leave tv_limit and iv_warn with whatever visibility the recycled view
            // already had.
            var typeStr = "节"
            when (bean.courseKind) {
                0 -> {
                    tv_limit.visibility = View.INVISIBLE
                    iv_warn.visibility = View.INVISIBLE
                }

                1 -> {
                    tv_limit.visibility = View.INVISIBLE
                    iv_warn.visibility = View.INVISIBLE
                }

                2 -> {
                    tv_limit.visibility = View.VISIBLE
                    iv_warn.visibility = View.VISIBLE
                    // A daily cap of zero or more is shown as a number, so 2 gives "当天上课上限:2节"; a
                    // null or negative cap shows as unlimited.
                    if (bean.buyCourseNum != null && bean.buyCourseNum!! >= 0) {
                        tv_limit.text = "当天上课上限:${bean.buyCourseNum}节"
                    } else {
                        tv_limit.text = "当天上课上限:无限制"
                    }
                    typeStr = "天"
                }
            }
            tv_course_num_label.text = "剩余${typeStr}数"
            tv_valid_time.text = bean.expireDateDesc
            // Any isValid value other than 1 shows the shadow overlay over the card.
            if (bean.isValid != 1) {
                shadow_view.visibility = View.VISIBLE
            } else {
                shadow_view.visibility = View.INVISIBLE
            }

            // The listener is read at click time, so setting it after binding still takes effect;
            // pos is the position captured when the row was bound.
            itemRoot.setOnClickListener {
                listener?.let {
                    it.courseCardItemClick(pos, bean)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder {
        val holder = LayoutInflater.from(context)
            .inflate(R.layout.item_rights_member_course, parent, false)
        return CourseHolder(holder)
    }

    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        holder.bind(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
