/*
 * Binds each training record to a row showing an avatar, member name, time and a button labelled
 * with the plan name. Only taps on that button are reported, through the optional listener, with
 * the row position. resetData swaps in the given list reference instead of copying it, so later
 * changes to that list appear after the next notify.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomRecordItemBean

class TrainingCustomRecordAdapter(val context: Context, var list: ArrayList<TrainingCustomRecordItemBean>) : RecyclerView.Adapter<TrainingCustomRecordAdapter.Holder>() {
    /**
     * Stays null until the activity sets it; while it is null, button taps do nothing because of
     * the safe call.
     */
    var listener: TrainCustomRecordListener? = null

    /**
     * Keeps the caller's list itself, so the adapter and the presenter share one list object.
     */
    fun resetData(_list: ArrayList<TrainingCustomRecordItemBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_training_custom_record, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val itemBean = list[position]
        // Loads the avatar from headPath into the circle view and also passes memberName to the
        // loader.
        ImageLoader.loadCircleOrTxt(context, itemBean.headPath, holder.avatar, itemBean.memberName)
        holder.tvName.text = itemBean.memberName
        holder.tvTime.text=itemBean.createTime
        holder.btnCoachPlan.text=itemBean.planName
        // The listener receives the position captured when this row was bound.
        holder.btnCoachPlan.setOnClickListener {
            listener?.click(it,position)
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only assigns values.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val btnCoachPlan: Button = itemView.findViewById(R.id.btn_coach_plan)
    }


    /**
     * Reports the tapped view and its row position to the screen.
     */
    interface TrainCustomRecordListener {
        fun click(v: View,pos:Int)
    }

}
