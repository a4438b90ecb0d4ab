/*
 * Shows a numbered list of ActionItemBean rows with one row layout, applying a font from the app's
 * assets to each row's unit text. A tap goes to ActionDetailListener: selected while seletedMode
 * is true, toDetail otherwise. The check icon appears only in that mode and mirrors each bean's
 * selected flag. Mode and data changes reach the screen only when rows are rebound.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

import java.util.ArrayList

class ActionDetailNormalAdapter1(var list: ArrayList<ActionItemBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemListener: ActionDetailListener? = null
    var seletedMode: Boolean = false

    var formAsset: Typeface? = null

    init {
        formAsset = Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")
    }
    /**
     * Swaps in the new list and redraws every row.
     */
    fun resetData(_list: ArrayList<ActionItemBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NormalTypeViewHolder1(LayoutInflater.from(context).inflate(R.layout.item_detail_action_normal, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is NormalTypeViewHolder1) {
            holder.ivCheck.isSelected = bean.selected
            // Numbering is one-based, so position 0 named "Squat" shows "1.Squat".
            holder.tvActionName.text = "${position + 1}.${bean.name}"
            holder.tvActionUnit.text = bean.actGroup
            if (formAsset != null) {
                holder.tvActionUnit.typeface = formAsset
            }

            // The click handler is replaced on every bind and keeps the bind-time position, so the
            // mode in force at the last bind decides the callback.
            if (seletedMode) {
                holder.itemView_.setOnClickListener {
                    itemListener?.selected(it, position)
                }
            } else {
                holder.itemView_.setOnClickListener {
                    itemListener?.toDetail(it, position)
                }
            }
            holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE
        }


    }

    interface ActionDetailListener {
        fun selected(v: View, pos: Int)
        fun toDetail(v: View, pos: Int)
    }
}
