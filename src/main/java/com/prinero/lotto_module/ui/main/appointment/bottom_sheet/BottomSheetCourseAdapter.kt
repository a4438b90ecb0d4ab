/*
 * RecyclerView adapter for the course bottom sheet. Each row draws a bean's name, its selected
 * state on the check icon, and a faded look when it is disabled. Taps on enabled rows go to a
 * Listener that the fragment supplies. The fragment then changes the beans' flags and calls
 * notifyDataSetChanged.
 */
package com.prinero.lotto_module.ui.main.appointment.bottom_sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.bottom_sheet.bean.CourseOperationBean

class BottomSheetCourseAdapter(val context: Context, var list: ArrayList<CourseOperationBean>) :
    RecyclerView.Adapter<BottomSheetCourseAdapter.Holder>() {

    /**
     * Read once at construction and applied to every inflated row in onCreateViewHolder.
     */
    var width = ScreenUtil.getScreenWidth(context)

    fun resetData(_list: ArrayList<CourseOperationBean>) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes to
        // items are drawn on the next notify.
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.lt_item_bottom_sheet_course, parent, false)
        val layoutManager = view.layoutParams
        layoutManager.width = width   //item宽度为全屏
        view.layoutParams = layoutManager
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name
        holder.iv_check.apply {
            // The check icon shows the selection through its view selected state.
            isSelected = bean.selected
        }
        if (bean.enable){
            holder._itemView.alpha = 1f
        } else {
            // A disabled row stays visible but faded to a quarter opacity.
            holder._itemView.alpha = 0.25f
        }
        holder._itemView.setOnClickListener {
            // Taps on disabled rows are dropped here, so the listener only ever sees enabled rows.
            if (!bean.enable) return@setOnClickListener
            // The position is the one captured at bind time; it stays valid because the list is
            // rebound after every change.
            listener?.itemClick(position, bean)
        }

    }


    override fun getItemCount(): Int = list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_check: ImageView = itemView.findViewById(R.id.iv_check)
    }

    var listener: Listener? = null

    interface Listener {
        fun itemClick(pos: Int, courseOperationBean: CourseOperationBean)
    }

}
