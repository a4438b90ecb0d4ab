/*
 * Binds channel beans to rows that show the name and a check icon that follows each bean's
 * selected flag. resetData replaces the whole list and also reads the window width, and rows are
 * then stretched to that width. Clicks are passed to Listener with the row's bound position, so
 * any change to the selection is left to the owner.
 */
package com.prinero.lotto_module.ui.main.appointment.order.bottom_sheet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

class BottomSheetChannelAdapter(
    val context: Context,
    var list: ArrayList<PerformanceChannelBean>
) : RecyclerView.Adapter<BottomSheetChannelAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Stays 0 until resetData manages to read the window size; while it is 0, rows keep the width
     * set in their layout.
     */
    var windowWidth = 0

    @SuppressLint("NewApi")
    fun resetData(list_: ArrayList<PerformanceChannelBean>) {
        try {
            // The cast needs an Activity context; for any other context the exception is swallowed
            // and windowWidth keeps its previous value.
            windowWidth = CommonUtil.getWindowSize(context as Activity).x
        } catch (ignored: Exception) {
        }
        // Stores the caller's list object itself rather than a copy, so the caller's later changes
        // appear on the next redraw.
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_bottom_sheet_order, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.name
        // A null selected counts as unchecked.
        holder.iv_check.isSelected = bean.selected == true
        holder.root.setOnClickListener {
            // Passes the position captured when this row was bound.
            listener?.itemClick(it, position)
        }

        if (windowWidth != 0) {
            //设置宽度为手机屏幕宽度
            val layoutParam = holder.root.layoutParams
            layoutParam.width = windowWidth
            holder.root.layoutParams = layoutParam
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_check: ImageView = itemView.findViewById(R.id.iv_check)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }
}
