/*
 * Shows TrainingCustomWeekBean entries as labelled rows and passes each tap to an optional
 * listener with the tapped position. Each bean drives one row: canClick sets the stroke selector
 * background, selected sets the label's selected state, and hasData shows a tip icon. resetData
 * replaces the list and rebinds all rows.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomWeekBean

class TrainingCustomWeekAdapter (val context: Context, var list: ArrayList <TrainingCustomWeekBean>) : RecyclerView.Adapter <TrainingCustomWeekAdapter.ViewHolder>() {


    // 创建ViewHolder
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val ivTip = itemView.findViewById<ImageView>(R.id.iv_tip)
    }

    fun resetData (_list: ArrayList <TrainingCustomWeekBean>) {
        list = _list
        this.notifyDataSetChanged()
    }

    interface CustomWeekListener {
        fun itemClick (v: View, pos: Int)
    }
    var listener: CustomWeekListener? = null

    override fun onCreateViewHolder (parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.lt_item_training_custom_week, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount () = list.size

    override fun onBindViewHolder (holder: ViewHolder, position: Int) {
        val it = list[position]
        // Without canClick the background is cleared, so a recycled row never keeps the selector
        // from an earlier clickable item.
        holder.tvName.background = if (it.canClick)
            ContextCompat.getDrawable(context, R.drawable.lt_selector_bg_stroke_dis_pri)
        else null
        holder.tvName.text = it.name
        holder.tvName.isSelected = it.selected
        // GONE rather than INVISIBLE, so the icon takes no space when hasData is false.
        holder.ivTip.visibility = if (it.hasData) View.VISIBLE else View.GONE
        // Taps are reported even when canClick is false; the listener decides what to do with
        // them.
        holder._itemView.setOnClickListener {
            listener?.itemClick(it, position)
        }
    }
}
