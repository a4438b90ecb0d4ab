/*
 * Shows a mixed list as rows in one of three layouts, chosen by each item's runtime class:
 * EmptyBean, AddBean, or any other object as a plain row. getItemViewType maps an item to a type
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder wires
 * the reservation button on empty and add rows to the shared listener. The whole list is swapped
 * through updateData, which then redraws every row.
 */
package com.prinero.single_coach_module.ui.main.work.today_lesson

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AddBean

class WorkTodayLessenAdapter(val context: Context, var list: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set by the host; while it is null, button taps do nothing because every call goes through a
     * safe call.
     */
    var listener: ItemClickListener? = null

    /**
     * 更新数据
     */
    fun updateData(list_: List<Any>) {
        // Only the reference is replaced, so notifyDataSetChanged is needed to make RecyclerView
        // read the new size and rebind all rows.
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson_empty, parent, false)
            return EmptyHolder(view)
        } else if (viewType == TYPE_ADD) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson_add, parent, false)
            return AddHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson, parent, false)
            return NormalHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * For example, an EmptyBean at position 0 yields 1, and onCreateViewHolder then inflates the
     * empty layout for it.
     */
    override fun getItemViewType(position: Int): Int {
        val o = list[position]
        if (o is EmptyBean)
            return TYPE_EMPTY
        if (o is AddBean)
            return TYPE_ADD

        return TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Plain rows get no binding, so they show only what their layout inflates with.
        if (holder is NormalHolder) {

        } else if (holder is AddHolder) {
            holder.tv_toReservationLesson.setOnClickListener {
                // The position captured at bind time is passed on with the tapped view.
                listener?.toReservationLesson(it, position)
            }
        } else if (holder is EmptyHolder) {
            val o = list[position]
            var bean:EmptyBean? = null
            if(o is EmptyBean)
                bean = o
            holder.tv_toReservationLesson.setOnClickListener {
                listener?.toReservationLesson(it, position)
            }
            // The button shows only when msg has text; a null or empty msg hides it with GONE.
            if(bean!= null)
                holder.tv_toReservationLesson.visibility = if( !bean.msg.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * An i of 0 gives the arc selector with white text, and any other value gives the solid shape
     * with translucent white text.
     */
    private fun setBtnStyle(view: TextView, i: Int) {
        if (i == 0) {
            view.setBackgroundResource(R.drawable.selector_btn_commen_arc)
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            view.setBackgroundResource(R.drawable.shape_simecircle_solid_3)
            view.setTextColor(ContextCompat.getColor(context, R.color.white_translucent))
        }

    }

    inner class NormalHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

    inner class AddHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson = itemView.findViewById<Button>(R.id.tv_to_reservation_lesson)
    }

    inner class EmptyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson = itemView.findViewById<Button>(R.id.tv_toReservationLesson)
    }

    /**
     * Hosts must implement all four methods, though this adapter calls only toReservationLesson.
     */
    interface ItemClickListener {
        fun operate(view: View, pos: Int)
        fun toTrainingRecord(view: View, pos: Int)
        fun toPrepareLesson(view: View, pos: Int)
        fun toReservationLesson(view: View, pos: Int)
    }

    companion object {
        /**
         * These values need only be distinct, since getItemViewType returns them and
         * onCreateViewHolder compares against them.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_EMPTY = 1
        const val TYPE_ADD = 2
    }

}
