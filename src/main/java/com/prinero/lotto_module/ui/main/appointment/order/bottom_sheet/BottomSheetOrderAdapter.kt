/*
 * Shows order-reason beans as checkable rows, each with a name and a check icon that follows the
 * bean's selected flag. resetData swaps in the caller's own list, reads the window width and
 * redraws everything. Binding then stretches each row to that width, and clicks report the bound
 * position through Listener, which leaves all selection handling to the owner.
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
import com.prinero.lotto_module.bean.AppointOrderReasonBean

class BottomSheetOrderAdapter(
    val context: Context,
    var list: ArrayList<AppointOrderReasonBean>
) : RecyclerView.Adapter<BottomSheetOrderAdapter.Holder>() {

    /**
     * Without a listener, row clicks do nothing.
     */
    var listener : Listener? = null

    /**
     * Stays 0 until resetData reads the window size; while it is 0, rows keep their layout width.
     */
    var windowWidth = 0

    @SuppressLint("NewApi")
    fun resetData(list_: ArrayList<AppointOrderReasonBean>) {
        // A context that is not an Activity makes the cast throw; the exception is ignored and
        // windowWidth keeps its previous value.
        try { windowWidth = CommonUtil.getWindowSize(context as Activity).x } catch (ignored: Exception) { }
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflates with the adapter's own context rather than the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_bottom_sheet_order,parent,false)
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
            listener?.itemClick(it,position)
        }
        // Only stretches rows once a width has been read, so rows bound before resetData keep
        // their layout width.
        if (windowWidth != 0) {
            //设置宽度为手机屏幕宽度
            val layoutParam = holder.root.layoutParams
            layoutParam.width = windowWidth
            holder.root.layoutParams = layoutParam
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name : TextView = itemView.findViewById(R.id.tv_name)
        val iv_check : ImageView = itemView.findViewById(R.id.iv_check)
        val root : ConstraintLayout = itemView.findViewById(R.id.root)
    }

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }
}
