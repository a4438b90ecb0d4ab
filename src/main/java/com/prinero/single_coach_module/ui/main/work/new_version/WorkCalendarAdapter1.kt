/*
 * Lays out calendar days as cells one seventh of a reduced screen width wide. Each cell shows the
 * date, the weekday, a dot for appointments and a selection marker. The selected state also
 * switches the text between two theme colors read once at construction. Callers replace the whole
 * list through resetData and receive taps as view and position through listener.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.WorkCalendarBean

class WorkCalendarAdapter1(val context: Context, var list: ArrayList<WorkCalendarBean>) :
    RecyclerView.Adapter<WorkCalendarAdapter1.Holder>() {
    var listener: Listener? = null
    private val parentWidth: Int
    // -1 means no color set
    var colorSelected: Int
    var colorUnSelected: Int
    private var itemWidth: Int

    init {
        // For example, a 1080 px screen at density 3 loses 144 px for 48 dp, leaving 936, and
        // onCreateViewHolder gives each cell 936 / 7 = 133 px.
        parentWidth = DensityUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 48f)
        colorSelected = -1
        colorUnSelected = -1
        itemWidth = (getWindowWidth() - CommonUtil.dp2px(context, 32f)) / 7
        colorSelected = CommonUtil.getColorByTheme(context, R.attr.textColor0)
        colorUnSelected = CommonUtil.getColorByTheme(context, R.attr.textColor2)
    }

    //更新数据
    fun resetData(list_: ArrayList<WorkCalendarBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_work_calendar1, parent, false)
        val tv_day = view.findViewById<TextView>(R.id.tv_day)
        tv_day.addTypeFace("fonts/DINCond-Black.otf")
        val holder = Holder(view)
        val layoutParams =
            holder.itemView.layoutParams
        // Integer division, so up to six pixels of parentWidth stay unused.
        layoutParams.width =
            parentWidth / 7
        holder.itemView.layoutParams = layoutParams
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tv_day.text = list[position].dateString
        holder.tv_weekday.text = list[position].weekDay
        // A null hasAppointment counts as no appointment. INVISIBLE rather than GONE keeps the
        // dot's space, so cells stay aligned.
        holder.view_dot.visibility = if (list[position].hasAppointment == true) View.VISIBLE else View.INVISIBLE

        // When the matching color is -1, the text color is left untouched, so a recycled holder
        // keeps the color from its last bind.
        if (list[position].selected==true) {
            holder.view_selected.visibility = View.VISIBLE
            if (colorSelected != -1) {
                holder.tv_day.setTextColor(colorSelected)
                holder.tv_weekday.setTextColor(colorSelected)
            }
        } else {
            holder.view_selected.visibility = View.INVISIBLE
            if (colorUnSelected != -1) {
                holder.tv_day.setTextColor(colorUnSelected)
                holder.tv_weekday.setTextColor(colorUnSelected)
            }
        }
        // The position is captured at bind time, while listener is read at click time, so a
        // listener set after binding still receives taps.
        holder.root.setOnClickListener { view ->
            if (listener != null) {
                listener!!.itemClick(view, position)
            }
        }
    }

    /**
     * Casts context to Activity, so the adapter must be built with an Activity or init throws.
     */
    private fun getWindowWidth(): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<ConstraintLayout>(R.id.root)
        val tv_weekday = itemView.findViewById<TextView>(R.id.tv_weekday)
        val tv_day = itemView.findViewById<TextView>(R.id.tv_day)
        val view_dot = itemView.findViewById<View>(R.id.view_dot)
        val view_selected = itemView.findViewById<View>(R.id.view_selected)
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }
}
