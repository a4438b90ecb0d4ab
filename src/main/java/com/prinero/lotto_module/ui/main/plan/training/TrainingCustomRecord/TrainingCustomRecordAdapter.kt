/*
 * Binds training record items to rows that show an avatar, member name, creation time and a
 * plan-name button. Taps on that button go to an optional listener along with the row position.
 * The owner sets listener and replaces the data through resetData.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomRecordItemBean
import java.util.ArrayList

class TrainingCustomRecordAdapter(val context: Context, var list: ArrayList<TrainingCustomRecordItemBean>) :
        RecyclerView.Adapter<TrainingCustomRecordAdapter.Holder>() {
    var listener: TrainCustomRecordListener? = null

    /**
     * Keeps the given list by reference rather than copying it, so later changes to that list
     * appear after the next notify.
     */
    fun resetData(_list: ArrayList<TrainingCustomRecordItemBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_training_custom_record, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var bean = list[position]
        ImageLoader.loadCircleOrTxt(context, bean.headPath, holder.avatar, bean.memberName)
        holder.tvName.text = bean.memberName
        holder.tvTime.text = bean.createTime
        holder.btnCoachPlan.text = bean.planName
        // A new click listener is set on every bind because holders are recycled; it reports the
        // position captured at bind time and does nothing while listener is null.
        holder.btnCoachPlan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.click(v, position)
            }
        })
    }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val btnCoachPlan: Button = itemView.findViewById(R.id.btn_coach_plan)
    }

    interface TrainCustomRecordListener {
        fun click(v: View, pos: Int)
    }
}
