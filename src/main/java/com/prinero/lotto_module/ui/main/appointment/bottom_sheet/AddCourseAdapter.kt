/*
 * Shows appointment courses in a RecyclerView. Each row is a card as wide as the screen minus 16dp
 * per side, with remaining-hours text, a selection mark and a dim overlay for courses that cannot
 * be booked. Tapping a bookable row reports its position through Listener. resetData swaps in a
 * new list and rebinds all rows.
 */
package com.prinero.lotto_module.ui.main.appointment.bottom_sheet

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointmentCourseBean

class AddCourseAdapter(
    val context: Context,
    var list: ArrayList<AppointmentCourseBean>
) : RecyclerView.Adapter<AddCourseAdapter.Holder>() {

    var width = 0
    var listener: Listener? = null

    init {
        // Screen width is read once here and reused for every row created afterwards.
        width = ScreenUtil.getScreenWidth(context)
    }

    fun resetData(_list: ArrayList<AppointmentCourseBean>) {
        list = _list
        // Keeps the passed list itself as the backing data, and notifyDataSetChanged rebinds every
        // visible row.
        notifyDataSetChanged()
    }


    interface Listener {
        fun itemClick(pos: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddCourseAdapter.Holder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lt_item_add_course_bottom_sheet, parent, false);
        var lp = view.layoutParams;
        // Subtracts 16dp on each side from the stored screen width. For example, if dp2px turns
        // 16dp into 48px on a 1080px screen, the row is 1080 - 96 = 984px wide.
        lp.width = width - CommonUtil.dp2px(context, 16f) * 2
        view.layoutParams = lp
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, pos: Int) {
        val bean = list[pos]
        holder.tv_course_name.text = bean.getCourseNameLongTxt()
        var surplusNum = bean.getSurplusNum()
        var expireDate = bean.getExpireDate()
        // Kinds 0 and 1 show the remaining bookable hours. Kind 2 shows a daily allowance, where a
        // surplus of -1 means no limit.
        when (bean.getCourseKind()) {
            0, 1 -> {
                holder.tv_course_description.text = "剩余可约课时: ${surplusNum}节 到期时间: ${expireDate}"
            }
            2 -> {
                if (surplusNum != -1) { //限制
                    holder.tv_course_description.text =
                        "当日可约课时:  ${surplusNum}节 到期时间: ${expireDate}"
                } else {
                    holder.tv_course_description.text =
                        "当日可约课时: 无限制 到期时间: ${expireDate}"
                }
            }
        }
        // Holders are recycled, so the old listener is cleared first. Otherwise a non-bookable row
        // could keep the click listener of an earlier bookable row.
        holder.root.setOnClickListener(null)
        if (bean.getCanAppoint() == true) {
            // A bookable row hides the overlay and gets a click handler. A non-bookable row shows
            // the overlay and gets no handler.
            holder.shadow_view.visibility = View.INVISIBLE
            holder.root.setOnClickListener {
                listener?.itemClick(pos)
            }
        } else {
            holder.shadow_view.visibility = View.VISIBLE
        }
        holder.iv_selected.setSelected(bean.getSelected())
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val root = view
        val tv_course_name = view.findViewById<TextView>(R.id.tv_course_name)
        val iv_selected = view.findViewById<ImageView>(R.id.iv_selected)
        val tv_course_description = view.findViewById<TextView>(R.id.tv_course_description)
        val shadow_view = view.findViewById<BorderImageView>(R.id.shadow_view)
    }


}
