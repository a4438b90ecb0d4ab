/*
 * Shows appointment time slots as rows whose background and text colour depend on each slot's sign
 * value. Taps are passed to an optional Listener along with the row position. resetData swaps the
 * whole backing list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.appointment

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
import com.prinero.lotto_module.bean.AppointmentClockBean

class AppointTimeAdapter(val context: Context, var list: ArrayList<AppointmentClockBean>) : RecyclerView.Adapter<AppointTimeAdapter.Holder>() {

    /**
     * When null, taps are ignored.
     */
    var listener: Listener? = null

    fun resetData(list_: ArrayList<AppointmentClockBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.lt_item_appointment_clock, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.timing
        // Values 0, 1 and 2 each set a background drawable and a theme text colour. Any other
        // value sets neither, so a recycled row keeps the styling of the slot it showed before.
        when (bean.sign) {
            1 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_disable)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnMiddleDisableTextColor));
            }
            0 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_normal)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnMiddleNormalTextColor));
            }
            2 -> {
                holder.itemView_.background = ContextCompat.getDrawable(context, R.drawable.shape_c_50_btn_brand)
                holder.name.setTextColor(CommonUtil.getColorByTheme(context, R.attr.btnBigNormalTextColor));
            }
        }
        // The position is captured when the row is bound. The tap is forwarded for every sign
        // value, including 1, so the listener must decide what a tap means.
        holder.itemView_.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }

    /**
     * Both views are looked up once per holder rather than on every bind.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val itemView_: ConstraintLayout = itemView.findViewById(R.id.item_view)
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }
}
