/*
 * Shows each course as one row of start time and name, and tracks a single picked row by index in
 * checkedPosition, with -1 meaning none. The activity reads that pick through getCheckedItem and
 * can also set it directly. resetData swaps the list and clears the pick. Row taps move
 * checkedPosition and tell the Listener, which the activity uses to hide its no-course mark.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record_related

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.TrainingRecordCourseBean

/**
 * 私课安排的适配器(选择私课)
 */
class TrainingRecordRelatedAdapter(val context: Context, var list: ArrayList<TrainingRecordCourseBean>) : RecyclerView.Adapter<TrainingRecordRelatedAdapter.Holder>() {

    var listener: Listener? = null
    /**
     * Index into list of the picked row; -1 when none.
     */
    var checkedPosition = -1

    /**
     * 重置数据
     */
    fun resetData(_list: ArrayList<TrainingRecordCourseBean>) {
        // Clears the pick before swapping lists, since an old index would point at a different
        // course in the new list.
        if (checkedPosition != -1) {
            val old = checkedPosition
            this.checkedPosition = -1
            notifyItemChanged(old)
        }
        this.list = _list
        notifyDataSetChanged()
    }

    /**
     * Create ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_training_record_course, parent, false)
        return Holder(view)
    }

    /**
     * 总共数据
     */
    override fun getItemCount(): Int = list.size

    /**
     * 数据展示
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        list[position].apply {
            // Start time and name are joined with no separator.
            holder.tv_name.text = "$startDateTime$name"
        }

        // Every row other than checkedPosition hides its mark, so rebinding after
        // notifyItemChanged clears the previous pick.
        if (checkedPosition == -1) {
            holder.iv_checked.visibility = View.INVISIBLE
        } else if (checkedPosition == position) {
            holder.iv_checked.visibility = View.VISIBLE
        } else {
            holder.iv_checked.visibility = View.INVISIBLE
        }

        // 点击事件
        holder.itemView_.setOnClickListener {
            // Marks this row at once; other rows clear only when rebound.
            holder.iv_checked.visibility = View.VISIBLE

            // Tapping the row that is already picked changes nothing and does not unpick it; the
            // listener fires only on a new pick.
            if (checkedPosition != position) {
                val old = checkedPosition
                checkedPosition = position
                notifyItemChanged(old)
                listener?.itemClick(it, position)
            }
        }
    }

    /**
     * 获取已选择的课程
     */
    fun getCheckedItem(): TrainingRecordCourseBean? = if (checkedPosition != -1 && list.size > checkedPosition) list[checkedPosition] else null

    /**
     * 视图Holder
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 条目布局
        var itemView_ = itemView.findViewById<ConstraintLayout>(R.id.item_view)

        // 课程名称
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)

        // 已经选择标志
        var iv_checked = itemView.findViewById<ImageView>(R.id.iv_checked)
    }

    /**
     * 条目点击回调
     */
    interface Listener {
        /**
         * Receives the tapped row view and its bound position after the pick has moved to it.
         */
        fun itemClick(v: View, pos: Int)
    }
}
