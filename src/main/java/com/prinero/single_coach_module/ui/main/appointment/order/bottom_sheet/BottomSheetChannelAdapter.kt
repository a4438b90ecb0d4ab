/*
 * Renders channel beans as rows with a name and a check mark, stretches each row to the window
 * width when that width is known, and forwards row taps to a Listener by position. resetData swaps
 * in the caller's list and refreshes every row.
 */
package com.prinero.single_coach_module.ui.main.appointment.order.bottom_sheet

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

class BottomSheetChannelAdapter(val context: Context, var list: ArrayList<PerformanceChannelBean>) : RecyclerView.Adapter<BottomSheetChannelAdapter.Holder>() {
    var listener: Listener? = null
    /**
     * Zero means the width is unknown, so rows keep their inflated width.
     */
    var windowWidth = 0

    fun resetData(list_: ArrayList<PerformanceChannelBean>) {
        try {
            // The cast fails when context is not an Activity, and then the exception is ignored
            // and windowWidth keeps its previous value.
            windowWidth = CommonUtil.getWindowSize(context as Activity).x
        } catch (e: Exception) {
        }
        // The caller's list object is kept, not copied, so later changes to it show up on the next
        // refresh.
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet_order, parent, false))
    }

    override fun getItemCount() = list.size


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val iv_check: ImageView = itemView.findViewById<ImageView>(R.id.iv_check)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.name
        // A null selected flag shows as unchecked.
        holder.iv_check.isSelected = bean.selected == true
        holder.root.setOnClickListener {
            // The bound position is reported, and the caller uses it as an index into its own
            // list.
            listener?.itemClick(it, position)
        }
        if (windowWidth != 0) {
            // 动态设置宽度为屏幕宽度
            val layoutParams = holder.root.layoutParams
            layoutParams.width = windowWidth
            holder.root.layoutParams = layoutParams
        }
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }

}
