/*
 * Shows a mixed list in which CourseActionParentBean entries become header rows and every other
 * entry becomes an item row. getItemViewType picks the type for a position, onCreateViewHolder
 * inflates a HeadHolder or ItemHolder layout for that type, and onBindViewHolder hands the raw
 * entry to the holder's bind, which checks the entry's type again. resetData swaps the list and
 * rebinds everything.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

/**
 * 发布课后报告
 */
class TrainingCourseSendAdapter(val context: Context, var list: ArrayList<Any>) :
        RecyclerView.Adapter<CourseSendActionHolder>() {

    companion object {
        /**
         * Type codes returned by getItemViewType and read back by onCreateViewHolder.
         */
        const val TYPE_TITLE = 1
        const val TYPE_ITEM = 2
    }

    fun resetData(list_: ArrayList<Any>) {
        this.list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseSendActionHolder {
        // Any code other than TYPE_TITLE falls through to an ItemHolder.
        if (viewType == TYPE_TITLE) {
            return HeadHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_training_send_action_head, parent, false))
        }
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_training_send_action, parent, false))
    }

    override fun onBindViewHolder(holder: CourseSendActionHolder, position: Int) {
        val bean = list[position]
        holder.bind(bean)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Everything that is not a CourseActionParentBean counts as an item, whatever its actual type.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = list[position]
        return when (bean) {
            is CourseActionParentBean -> {
                TYPE_TITLE
            }
            else -> {
                TYPE_ITEM
            }
        }
    }

}
