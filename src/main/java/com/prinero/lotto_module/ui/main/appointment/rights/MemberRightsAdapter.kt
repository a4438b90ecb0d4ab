/*
 * Binds member course-rights entries to card views in a RecyclerView and forwards card taps.
 * resetData swaps the whole backing list and redraws everything. Each CourseHolder looks up its
 * child views once. On bind it fills the title, coach, remaining count, expiry and overlay from a
 * CourseRightsBean, then installs a click handler that calls the listener.
 */
package com.prinero.lotto_module.ui.main.appointment.rights

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseRightsBean

class MemberRightsAdapter(val context: Context, var list: ArrayList<CourseRightsBean>) :
    RecyclerView.Adapter<MemberRightsAdapter.CourseHolder>() {
    var listener: Listener? = null

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show up on
     * the next bind; notifyDataSetChanged rebinds every row.
     */
    fun resetData(_list: ArrayList<CourseRightsBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.lt_item_rights_member_course, parent, false)

        return CourseHolder(view)
    }

    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        val bean = list[position]
        holder.bind(position, bean)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class CourseHolder(item: View) : RecyclerView.ViewHolder(item) {
        val itemRoot = item
        val tv_title = item.findViewById<TextView>(R.id.tv_title)
        val tv_course_num = item.findViewById<TextView>(R.id.tv_course_num)
        val tv_course_coach = item.findViewById<TextView>(R.id.tv_course_coach)
        val tv_valid_time = item.findViewById<TextView>(R.id.tv_valid_time)
        val tv_course_num_total = item.findViewById<TextView>(R.id.tv_course_num_total)
        val tv_course_num_label = item.findViewById<TextView>(R.id.tv_course_num_label)
        val tv_limit = item.findViewById<TextView>(R.id.tv_limit)
        val iv_warn = item.findViewById<ImageView>(R.id.iv_warn)
        val shadow_view = item.findViewById<BorderImageView>(R.id.shadow_view)
        fun bind(pos: Int, bean: CourseRightsBean) {
            tv_title.text = bean.goodsName.toString()
            tv_course_coach.text = "上课教练: ${bean.assignCoachName}"
            // Counting unit for the label: sessions by default, switched to days only for trial
            // courses.
            var unit = "节"
            // Kinds 0 and 1 show remaining sessions and kind 2 shows remaining days, with "-" when
            // the value is null; any other kind leaves tv_course_num with whatever text the
            // recycled holder last had.
            when (bean.courseKind) {
                0 -> { //普通课程
                    tv_course_num.text = (bean.surplusNum ?: "-").toString()
                }
                1 -> { //训练营课程
                    tv_course_num.text = (bean.surplusNum ?: "-").toString()
                }
                2 -> { //体验课 不显示具体课程数
                    tv_course_num.text = (bean.surplusDays ?: "-").toString()
                    unit = "天"
                }
            }

            // Gives "剩余节数" for kinds 0 and 1 and "剩余天数" for kind 2.
            tv_course_num_label.text = "剩余${unit}数"
            tv_valid_time.text = "到期时间: ${(bean.expireDate ?: "-")}"
            // For other statuses, INVISIBLE rather than GONE keeps the overlay's space in the
            // layout.
            if (bean.status == 4 || bean.status == 5) {
                // 状态为4或5时显示遮罩
                shadow_view.visibility = View.VISIBLE
            } else {
                shadow_view.visibility = View.INVISIBLE
            }
            // The listener is looked up at click time, so one set after binding still receives
            // taps; pos is the position captured when this row was bound.
            itemRoot.setOnClickListener {
                listener?.courseCardItemClick(pos, bean)
            }
        }
    }

    interface Listener {
        fun courseCardItemClick(pos: Int, bean: CourseRightsBean)
    }

}
