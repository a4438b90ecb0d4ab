/*
 * Lists PreCourseActGroupDTO entries as numbered rows, each with one line of text built from its
 * weight and frequency values and their unit codes. onBindViewHolder picks the unit labels and
 * joins them into the row text, while resetData swaps the whole list and rebinds every row.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActGroupDTO

/**
 * 图文编辑的动作适配器
 */
class TrainingCourseSendActionItemAdapter(val context: Context, var list: ArrayList<PreCourseActGroupDTO>) : RecyclerView.Adapter<TrainingCourseSendActionItemAdapter.Holder>() {

    /**
     * Keeps the passed list itself as the backing data; notifyDataSetChanged redraws every row
     * because no finer change is reported.
     */
    fun resetData(list_: ArrayList<PreCourseActGroupDTO>) {
        this.list = list_
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_training_send_action_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        val bean = list[position]

        // Numbers start at 1, so position 0 shows 1.
        holder.tv_index.text = (position + 1).toString()

        // 0 为公斤，其余（含空）为磅
        val unitString: String = if (bean.weightUnit != 0) {
            "lb"
        } else {
            "kg"
        }
        // 0 为次数，其余（含空）为秒
        val stageUnitString: String = if (bean.frequencyUnit != 0) {
            "秒"
        } else {
            "次"
        }


        // A null or empty weight leaves only the frequency part: weightVal "20", weightUnit 0,
        // frequencyVal 12, frequencyUnit 0 gives "20 kg x 12 次", while no weight with
        // frequencyUnit 1 gives "12 秒".
        val weightVal: String = when (bean.weightVal.isNullOrEmpty()) {
            true -> "${bean.frequencyVal} $stageUnitString"
            else -> "${bean.weightVal} $unitString x ${bean.frequencyVal} $stageUnitString"
        }

        holder.tv_name.text = weightVal
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_index: TextView = itemView.findViewById(R.id.tv_index)
    }

}
