/*
 * Renders point records as RecyclerView rows, each showing the type, a signed amount, the time and
 * the running total. Rows are inflated from item_point_record_detail, and each holder looks up its
 * four text views once. The whole list is replaced through resetData, which forces a full rebind.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointRecordBean1

import java.util.ArrayList

class MinePointDetailAdapter(val context: Context, var list: ArrayList<PointRecordBean1>) :
        RecyclerView.Adapter<MinePointDetailAdapter.Holder>() {
    /**
     * Keeps the caller's list reference rather than its contents, so getItemCount and
     * onBindViewHolder read that same list from now on.
     */
    fun resetData(_list: ArrayList<PointRecordBean1>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_point_record_detail, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.integralType
        // Only addOrMinus equal to 1 gives "+"; null or any other value gives "-", so 0 with
        // integral 5 shows "-5".
        val signal = if (bean.addOrMinus != null && bean.addOrMinus == 1) {
            "+"
        } else {
            "-"
        }
        // This is the inverse of the sign test: red goes with "+", and the theme's textColor0 goes
        // with "-".
        if (bean.addOrMinus == null || bean.addOrMinus != 1) {
            holder.tv_point_operate.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
        } else {
            holder.tv_point_operate.setTextColor(ContextCompat.getColor(context, R.color.red))
        }
        holder.tv_point_operate.text = "$signal${bean.integral}"
        holder.tv_time.text = "${bean.dateTime}"
        // A null total renders as the text "null" before the suffix.
        holder.tv_point_total.text = "${bean.totalIntegral}积分"
        // A null total leaves the visibility the recycled row already had, while a negative total
        // hides the text but keeps its space.
        bean.totalIntegral?.let { holder.tv_point_total.visibility = if (it >= 0) View.VISIBLE else View.INVISIBLE }
    }

    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val tv_name: TextView = _itemView.findViewById(R.id.tv_name)
        val tv_point_operate: TextView = _itemView.findViewById(R.id.tv_point_operate)
        val tv_time: TextView = _itemView.findViewById(R.id.tv_time)
        val tv_point_total: TextView = _itemView.findViewById(R.id.tv_point_total)
    }

}
