/*
 * Shows lesson themes as clickable RecyclerView rows, capped at 50, with every row drawn in one
 * default style. Clicks are reported through an optional Listener together with the row view,
 * position and bean. resetData swaps in a new list and redraws all rows.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.LessonThemeBean

class LessonThemeAdapter(var context: Context, var list: ArrayList<LessonThemeBean>) :
    RecyclerView.Adapter<LessonThemeAdapter.Holder>() {
    /**
     * When no listener is set, taps on a row do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun itemClick(itemView: View, pos: Int, bean: LessonThemeBean)
    }

    /**
     * A null list is ignored, and the current list stays on screen.
     */
    fun resetData(_list: ArrayList<LessonThemeBean>?) {
        if (_list == null) {
            return
        }
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_lesson_theme
                , parent, false
            )
        )
    }

    // Show at most 50 themes
    override fun getItemCount(): Int {
        // For example, a list of 80 themes yields 50 rows, so entries from index 50 onward are
        // never bound.
        return if (list.size <= 50) list.size else 50
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var bean = list[position]
        holder.tv_name.text = bean.title
        // The same background and gray text are restored on every bind, so a recycled row does not
        // keep styling that was changed on it earlier.
        holder.cl_theme.background =
            ContextCompat.getDrawable(context, R.drawable.shape_simecircle_solid_c8_white)
        holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray_bb))
        holder.cl_theme.setOnClickListener {
            // The position is the one captured at bind time. It can go stale if items move without
            // the row being rebound.
            listener?.itemClick(it, position, bean)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val cl_theme = itemView.findViewById<ConstraintLayout>(R.id.cl_theme)
    }
}
