/*
 * Draws the bottom-sheet option rows, each stretched to screen width, with the option name and a
 * check mark that follows the selected flag. Disabled rows are dimmed, and only taps on enabled
 * rows reach Listener. The owner keeps the same list, changes its flags, and then calls
 * notifyDataSetChanged.
 */
package com.prinero.single_coach_module.ui.main.appointment.bottom_sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.bean.CourseOperationBean

class BottomSheetCourseAdapter(val context: Context, var list: ArrayList<CourseOperationBean>) : RecyclerView.Adapter<BottomSheetCourseAdapter.Holder>() {
    var listener: Listener? = null

    /**
     * Read once when the adapter is built and applied to every inflated row.
     */
    var width = ScreenUtil.getScreenWidth(context)

    /**
     * Keeps the caller's list instance instead of copying it, so later changes to flags show up on
     * the next refresh.
     */
    fun resetData(_list: ArrayList<CourseOperationBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_course, parent, false)
        val layoutParams = view.layoutParams
        layoutParams.width = width
        view.layoutParams = layoutParams
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val courseOperationBean = list[position]

        holder.name.text = courseOperationBean.name
        holder.iv_check.isSelected = courseOperationBean.selected

        if (courseOperationBean.enable) {
            holder._itemView.alpha = 1f
        } else {
            // Disabled rows stay visible at quarter opacity.
            holder._itemView.alpha = 0.25f

        }

        // Set again on every bind, capturing the bind-time position and bean. Taps on disabled
        // rows are ignored.
        holder._itemView.setOnClickListener {
            if (!courseOperationBean.enable) return@setOnClickListener
            listener?.itemClick(position, courseOperationBean)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val _itemView = itemView

        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val iv_check = itemView.findViewById<ImageView>(R.id.iv_check)

    }

    interface Listener {
        fun itemClick(pos: Int, courseOperationBean: CourseOperationBean)
    }
}
