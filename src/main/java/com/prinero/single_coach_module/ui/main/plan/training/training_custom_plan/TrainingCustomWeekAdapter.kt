/*
 * Shows week entries, one row each, with a name, a selected state and a tip icon that appears only
 * when the entry has data. The selected state is read from each bean at bind time, so the adapter
 * never changes selection itself. Callers update the beans and call resetData to redraw, while
 * taps only report the row position to the listener.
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

import java.util.ArrayList

class TrainingCustomWeekAdapter(val context: Context, var list: ArrayList<TrainingCustomWeekBean>)
    : RecyclerView.Adapter<TrainingCustomWeekAdapter.ViewHolder>() {
    /**
     * Keeps the given list reference and redraws all rows, so selection and tip changes made in
     * the beans become visible.
     */
    fun resetData(_list: ArrayList<TrainingCustomWeekBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    var listener: CustomWeekListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val ivTip = itemView.findViewById<ImageView>(R.id.iv_tip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_training_custom_week, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.tvName.text = bean.name
        // Both the text and the whole row get the selected flag, so the selectors on each of them
        // can change their look together.
        holder.tvName.isSelected = bean.selected
        holder._itemView.isSelected = bean.selected
        // GONE rather than INVISIBLE, so the icon takes no space when the week has no data.
        holder.ivTip.visibility = if (bean.hasData) View.VISIBLE else View.GONE

        // The tap only reports the position captured at bind time; any change of selection has to
        // come from the listener updating the list.
        holder._itemView.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }

    interface CustomWeekListener {
        fun itemClick(v: View, pos: Int)
    }
}
