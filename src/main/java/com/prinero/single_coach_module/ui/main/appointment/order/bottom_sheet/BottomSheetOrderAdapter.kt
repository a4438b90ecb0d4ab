/*
 * Renders appointment order reason beans as rows with a name and a check mark and reports taps to
 * a Listener by position. resetData takes the caller's list by reference, reads the window width
 * and refreshes all rows. Binding then widens each row to that width when one was found.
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
import com.prinero.single_coach_module.bean.AppointOrderReasonBean

class BottomSheetOrderAdapter(val context: Context, var list: ArrayList<AppointOrderReasonBean>) : RecyclerView.Adapter<BottomSheetOrderAdapter.Holder>() {
    var listener: Listener? = null
    /**
     * Stays zero until resetData reads a width, and while it is zero rows keep their layout width.
     */
    var windowWidth = 0

    fun resetData(list_: ArrayList<AppointOrderReasonBean>) {
        try {
            // This works only when context is an Activity; otherwise the exception is swallowed
            // and the width is left as it was.
            windowWidth = CommonUtil.getWindowSize(context as Activity).x
        } catch (e: Exception) {
        }
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflates with the adapter's context rather than the parent's.
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_order, parent, false))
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
        // A null selected flag is treated as not selected.
        holder.iv_check.isSelected = bean.selected == true

        holder.root.setOnClickListener {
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
