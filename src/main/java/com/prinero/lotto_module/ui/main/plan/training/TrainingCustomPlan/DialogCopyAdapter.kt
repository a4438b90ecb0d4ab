/*
 * Binds each TrainingCustomWeekBean to a row showing its name and a check icon that mirrors its
 * selected flag. The adapter never changes selection itself: a row click only forwards the view
 * and position to listener. In DialogCopyAction that listener flips the flag and refreshes the
 * rows.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomWeekBean

/**
 * 自定义计划 确认复制计划的弹窗的Adapter
 * 类似于多选下拉框
 */
class DialogCopyAdapter(val context: Context, var list: ArrayList<TrainingCustomWeekBean>) : RecyclerView.Adapter<DialogCopyAdapter.Holder>() {

    var listener: DialogCopyAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_dialog_copy, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tvName.text = bean.name
        // Setting isSelected on the icon makes its selected state follow bean.selected each time
        // the row is bound.
        holder.ivCheck.isSelected = bean.selected

        holder._itemView.setOnClickListener {
            // Sends the position captured at bind time; if listener is null, the click does
            // nothing.
            listener?.itemClick(it, position)
        }

    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

    interface DialogCopyAdapterListener {
        fun itemClick(v: View, pos: Int)
    }
}
