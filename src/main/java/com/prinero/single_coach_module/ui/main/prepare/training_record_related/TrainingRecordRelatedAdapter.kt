/*
 * Shows courses as a single-choice list: each row prints the course start time followed by its
 * name. A check icon marks at most the row at checkedPosition, where -1 means nothing is chosen. A
 * tap moves checkedPosition, redraws the old row and reports the tap through listener. resetData
 * swaps the list and clears the choice. checkedItem maps the position back to a course for the
 * activity.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record_related

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean

import java.util.ArrayList

class TrainingRecordRelatedAdapter(val context: Context, var list: ArrayList<TrainingRecordCourseBean>) : RecyclerView.Adapter<TrainingRecordRelatedAdapter.Holder>() {

    /*被选中的位置*/
    var checkedPosition = -1
    /**
     * Clears the choice before swapping, so a stale index never points into the new list.
     */
    fun resetData(_list: ArrayList<TrainingRecordCourseBean>) {
        //reset 需要把之前选过的checked item干掉
        if (checkedPosition != -1) {
            // The old position is saved before clearing so that its row can be redrawn without the
            // icon.
            val positionTemp = checkedPosition
            checkedPosition = -1
            notifyItemChanged(positionTemp)
        }
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_training_record_course, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Plain concatenation with no separator between the time and the name.
        holder.tv_name.text = item.startDateTime + item.name
        //根据checkedPosition显示选中图标：没点击过则都不显示，点击过则只显示选中的那条
        when (checkedPosition) {
            -1 -> holder.iv_checked.visibility = View.INVISIBLE
            // e.g. with checkedPosition 2, row 2 shows the icon and every other row stays
            // INVISIBLE, keeping its space.
            position -> holder.iv_checked.visibility = View.VISIBLE
            else -> holder.iv_checked.visibility = View.INVISIBLE
        }
        holder.itemView_.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Set directly on the tapped holder, so no notify is needed for the new row.
                holder.iv_checked.visibility = View.VISIBLE
                // Tapping the row already selected does nothing more and does not call listener.
                // Example: checkedPosition 2, tap row 5: row 2 is redrawn without its icon and
                // checkedPosition becomes 5.
                if (checkedPosition != position) {
                    val checkedPositionTemp = checkedPosition
                    checkedPosition = position
                    notifyItemChanged(checkedPositionTemp)
                    //点击 间接通知的接口
                    listener?.itemClick(v!!, position)
                }
            }

        })
    }

    //返回选中的bean
    val checkedItem: TrainingRecordCourseBean?
        get() {
            // Null when nothing is chosen or the list has shrunk below the stored index.
            if (checkedPosition == -1 ||list.size <= checkedPosition) return null
            return list[checkedPosition]
        }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemView_ = itemView.findViewById<ConstraintLayout>(R.id.item_view)
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var iv_checked = itemView.findViewById<ImageView>(R.id.iv_checked)


    }

    /**
     * Set by the activity; while it is null, taps only update the selection.
     */
    var listener: Listener? = null

    interface Listener {
        fun itemClick(v: View, pos: Int)
    }

}
