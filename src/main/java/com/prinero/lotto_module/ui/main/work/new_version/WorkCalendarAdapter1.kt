/*
 * Lays out calendar days in a RecyclerView, each cell a seventh of the screen width less 48dp,
 * showing the day, the weekday, an appointment dot and a selected marker. Selection and
 * appointment flags are read from the beans, so the caller updates them and calls resetData to
 * redraw. Taps are reported through Listener.itemClick as the clicked view and the bound position.
 * The context must be an Activity, because getWindowWidth casts it during construction.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.ext.addTypeFace
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.WorkCalendarBean

class WorkCalendarAdapter1(val context: Context, var list: ArrayList<WorkCalendarBean>) :
    RecyclerView.Adapter<WorkCalendarAdapter1.Holder>() {

    /**
     * Fixed at construction from the screen width. On a 1080px screen where 48dp is 144px, 1080 -
     * 144 = 936, so each cell gets 936 / 7 = 133px.
     */
    private val parentWidth = DensityUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 48f)

    var listener: Listener? = null

    /**
     * -1 means no color was resolved, and onBindViewHolder then leaves the text color as inflated.
     */
    var colorSelected = -1;
    var colorUnSelected = -1;
    private var itemWidth = (getWindowWidth() - CommonUtil.dp2px(context, 32f)) / 7

    init {
        colorSelected = CommonUtil.getColorByTheme(context,R.attr.textColor0)
        colorUnSelected = CommonUtil.getColorByTheme(context,R.attr.textColor2)
    }

    fun resetData(list_: ArrayList<WorkCalendarBean>){
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.lt_item_work_calendar1, parent, false)
        val tvDay = view.findViewById<TextView>(R.id.tv_day)
        tvDay.addTypeFace("fonts/DINCond-Black.otf")
        val holder = Holder(view)
        val layoutParams = holder.itemView.layoutParams

        // The width is set once per holder rather than on each bind, because every cell has the
        // same size.
        layoutParams.width = parentWidth / 7
        holder.itemView.layoutParams = layoutParams
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_day.text = bean.dateString
        holder.tv_weekday.text = bean.weekDay
        // Comparing to true treats a null flag as false. INVISIBLE keeps the dot's space in the
        // layout.
        holder.view_dot.visibility = if (bean.hasAppointment == true) View.VISIBLE else View.INVISIBLE
        // Colors are set in both branches because a recycled holder keeps the colors of its
        // previous day.
        if(bean.selected == true){
            holder.view_selected.visibility = View.VISIBLE
            if( colorSelected != -1){
                holder.tv_day.setTextColor(colorSelected)
                holder.tv_weekday.setTextColor(colorSelected)
            }
        }
        else{
            holder.view_selected.visibility = View.INVISIBLE
            if( colorUnSelected != -1){
                holder.tv_day.setTextColor(colorUnSelected)
                holder.tv_weekday.setTextColor(colorUnSelected)
            }
        }
        holder.root.setOnClickListener {
            // The position is the one this holder was last bound at. resetData rebinds every cell,
            // which refreshes it.
            listener?.itemClick(it, position)
        }
    }

    // 监听该点击事件
    interface Listener {
        /**
         * 列表点击事件回调
         */
        fun itemClick(v: View, pos: Int)
    }

    private fun getWindowWidth(): Int {
        val metric = DisplayMetrics()
        val wm = (context as Activity).windowManager
        wm.defaultDisplay.getMetrics(metric)
        return metric.widthPixels // 屏幕宽度（像素）
    }

    inner class Holder( itemView: View) : RecyclerView.ViewHolder(itemView) {

        val root = itemView.findViewById<ConstraintLayout>(R.id.root)

        val tv_weekday = itemView.findViewById<TextView>(R.id.tv_weekday)
        val tv_day = itemView.findViewById<TextView>(R.id.tv_day)
        val view_dot = itemView.findViewById<View>(R.id.view_dot)
        val view_selected = itemView.findViewById<View>(R.id.view_selected)

    }


}
