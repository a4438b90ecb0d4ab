/*
 * Binds each week bean to a row that shows its name and a check image whose selected state mirrors
 * the bean, and forwards row taps to the listener by position. It only reports taps: toggling the
 * flag and redrawing are left to whoever owns the listener.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomWeekBean

class DialogCopyAdapter(val context: Context, var list: ArrayList<TrainingCustomWeekBean>) : RecyclerView.Adapter<DialogCopyAdapter.Holder>() {

    var listener: DialogCopyAdapterListener? = null

    interface DialogCopyAdapterListener {
        fun itemClick(v: View, pos: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        return Holder(LayoutInflater.from(context).inflate(R.layout.item_dialog_copy, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tvName.text = bean.name

        holder.ivCheck.isSelected = bean.selected

        // The position is captured at bind time, so it stays correct only while rows are rebound
        // after list changes, as the dialog's notifyDataSetChanged does.
        holder._itemView.setOnClickListener {

            listener?.itemClick(it, position)

        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)
    }

}
