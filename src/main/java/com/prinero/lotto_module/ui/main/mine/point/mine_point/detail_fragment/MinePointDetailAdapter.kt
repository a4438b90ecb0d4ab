/*
 * Renders point records as RecyclerView rows, one row per bean, each showing its type, signed
 * amount, time and running total. The owner replaces the whole backing list through resetData,
 * which redraws every row. Each bind reads the bean at its position and colors the amount by the
 * bean's income flag.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointRecordBean1

class MinePointDetailAdapter(val context: Context, var list: ArrayList<PointRecordBean1>) : RecyclerView.Adapter<MinePointDetailAdapter.Holder>() {
    /**
     * Keeps the passed list reference rather than a copy, so the adapter and the caller share one
     * list object.
     */
    fun resetData(_list: ArrayList<PointRecordBean1>) {
        this.list = _list
        notifyDataSetChanged()
    }

    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        /**
         * Views are looked up once per holder, so each bind only sets text, color and visibility.
         */
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_point_operate = itemView.findViewById<TextView>(R.id.tv_point_operate)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_point_total = itemView.findViewById<TextView>(R.id.tv_point_total)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.lt_item_point_record_detail, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.text = bean.integralType

        // 收支标志 1=收入，其他=支出
        val addOrMinus = bean.addOrMinus
        // Only flag value 1 gets "+". Any other value, including 0, gets "-". For example, flag 1
        // with integral 50 shows "+50", and flag 2 with 50 shows "-50".
        val s = if (addOrMinus == 1) "+" else "-"
        if (addOrMinus == 1) {
            holder.tv_point_operate.setTextColor(ContextCompat.getColor(context, R.color.red))
        } else {
            // Amounts that are not income take their color from the theme's text color attribute,
            // so they follow the current theme instead of a fixed color.
            holder.tv_point_operate.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
        }
        holder.tv_point_operate.text = s + bean.integral
        holder.tv_time.text = "${bean.dateTime}"
        holder.tv_point_total.text = "${bean.totalIntegral}积分"

        // Visibility changes only when the total is non-null. A negative total is hidden with
        // INVISIBLE, so the row keeps its layout space.
        bean.totalIntegral?.let {
            if (it >= 0) holder.tv_point_total.visibility = View.VISIBLE
            else holder.tv_point_total.visibility = View.INVISIBLE
        }
    }
}
