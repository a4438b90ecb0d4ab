/*
 * Shows appointment time slots in a RecyclerView and reports taps on them to an optional listener.
 * Each row takes its label from timing, and its sign value chooses the background drawable and the
 * theme text colour. resetData swaps in a new list and rebinds every row.
 */
package com.prinero.single_coach_module.ui.main.appointment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointmentClockBean

class AppointTimeAdapter(val context: Context, var list: ArrayList<AppointmentClockBean>) : RecyclerView.Adapter<AppointTimeAdapter.Holder>() {

    var listener: Listener? = null

    /**
     * Keeps the given list itself rather than a copy, and redraws all rows because no diff is
     * computed.
     */
    fun resetData(list_: ArrayList<AppointmentClockBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_appointment_clock, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.timing
        // sign 1 gets the disabled style, 2 the brand style and 0 the normal style. Any other
        // value sets neither, so a recycled holder keeps the style from its last binding.
        when (bean.sign) {
            1 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_disable)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnMiddleDisableTextColor))
            }
            2 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_brand)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnBigNormalTextColor))
            }
            0 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_normal)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnMiddleNormalTextColor))
            }
        }
        // The handler captures the position at bind time, and it fires for disabled slots too.
        // Taps are ignored while no listener is set.
        holder.itemView_.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }


    /**
     * Finds the label and the clickable container once per inflated row, so binding only sets
     * their properties.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val itemView_ = itemView.findViewById<ConstraintLayout>(R.id.item_view)
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }
}
