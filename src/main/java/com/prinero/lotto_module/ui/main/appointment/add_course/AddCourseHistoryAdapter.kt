/*
 * Shows course history entries in a RecyclerView, one row per course with its name on a styled
 * background. Taps on a row are passed to an optional listener.
 */
package com.prinero.lotto_module.ui.main.appointment.add_course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseInfoBean

class AddCourseHistoryAdapter(
    var context: Context,
    var list: ArrayList<CourseInfoBean>
) : RecyclerView.Adapter<AddCourseHistoryAdapter.Holder>() {

    interface Listener {
        fun itemClick(view: View, pos: Int, courseBean: CourseInfoBean)
    }

    /**
     * Receives row taps. When it is null, taps do nothing.
     */
    var listener: Listener? = null

    /**
     * A null argument keeps the current list. Otherwise the list reference is replaced and every
     * row is rebound.
     */
    fun resetData(newData: ArrayList<CourseInfoBean>?) {
        if (newData == null) return
        this.list = newData
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val cl_theme: ConstraintLayout = itemView.findViewById(R.id.cl_theme)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_course_history, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = list.size

    /**
     * The background and text colour are set on every bind, so a recycled row never keeps the
     * style of the item it showed before. The colour is read from the current theme attribute.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.tv_name.text = item.courseName

        holder.cl_theme.background = ContextCompat.getDrawable(context, R.drawable.shape_c_8_bg2)
        holder.tv_name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))

        // The position and item are captured when the row is bound, and they are passed to the
        // listener together with the tapped view.
        holder.cl_theme.setOnClickListener {
            listener?.itemClick(it, position, item)
        }
    }

}
