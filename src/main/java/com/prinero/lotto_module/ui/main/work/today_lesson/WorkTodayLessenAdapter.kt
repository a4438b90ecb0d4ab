/*
 * A RecyclerView adapter that shows a mixed list, picking one of three row layouts from each
 * element's runtime type. getItemViewType maps EmptyBean and AddBean elements to their own types
 * and every other element to the normal type. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder wires the buttons to the shared listener. updateData swaps the
 * whole list and redraws. Clicks reach the listener only after it has been assigned.
 */
package com.prinero.lotto_module.ui.main.work.today_lesson

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AddBean

/**
 * The list holds elements of mixed classes, and each element's class alone decides which kind of
 * row it gets.
 */
class WorkTodayLessenAdapter(val context: Context, var list: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {
        /**
         * 正常排课
         */
        const val TYPE_NORMAL = 0

        /**
         * 清空所有已安排任务记录
         */
        const val TYPE_EMPTY = 1

        /**
         * 添加
         */
        const val TYPE_ADD = 2
    }

    /**
     * Keeps the given list reference as it is, and notifyDataSetChanged rebinds every visible row.
     */
    fun updateData(list_: List<Any>) {
        list = list_
        notifyDataSetChanged()
    }

    /**
     * Calls go through ?., so while this is null, button taps do nothing.
     */
    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun operate(view: View, pos: Int)//启动 结束

        fun toPrepareLesson(view: View, pos: Int)//进入预备课程

        fun toTrainingRecord(view: View, pos: Int)//进入训练小结

        fun toReservationLesson(view: View, pos: Int)//安排预约课
    }


    /**
     * Any viewType other than TYPE_EMPTY or TYPE_ADD, including TYPE_NORMAL, gets the normal
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY) {
            var view = LayoutInflater.from(context).inflate(R.layout.lt_item_work_today_lesson_empty, parent, false);
            return EmptyHolder(view)
        } else if (viewType == TYPE_ADD) {
            var view = LayoutInflater.from(context).inflate(R.layout.lt_item_work_today_lesson_add, parent, false);
            return AddHolder(view)
        } else {
            var view = LayoutInflater.from(context).inflate(R.layout.lt_item_work_today_lesson, parent, false);
            return NormalHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * EmptyBean is checked before AddBean; an element of any other class, for example a String,
     * yields TYPE_NORMAL (0).
     */
    override fun getItemViewType(position: Int): Int {
        val any = list[position]
        if (any is EmptyBean) {//empty
            return TYPE_EMPTY
        } else {
            if (any is AddBean) {//add
                return TYPE_ADD
            }
            return TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalHolder) {

        } else {
            if (holder is AddHolder) {
                // The lambda captures the position from bind time and hands that value to the
                // listener.
                holder.tv_toReservationLesson.setOnClickListener {
                    listener?.toReservationLesson(it, position)
                }
            } else if (holder is EmptyHolder) {
                // as? gives null for a non-EmptyBean element, and then the button's visibility is
                // left untouched.
                val emptyBean: EmptyBean? = list[position] as? EmptyBean
                holder.tv_toReservationLesson.setOnClickListener {
                    listener?.toReservationLesson(it, position)
                }
                if (emptyBean != null) {
                    // TextUtils.isEmpty is true for both null and "", so the button shows only
                    // when msg has text.
                    holder.tv_toReservationLesson.visibility = if (TextUtils.isEmpty(emptyBean.msg))
                        View.GONE
                    else View.VISIBLE
                }
            }
        }

    }


    inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson: Button = itemView.findViewById(R.id.tv_toReservationLesson)

    }

    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This id differs from the one EmptyHolder looks up, because each layout names its button
         * separately.
         */
        val tv_toReservationLesson: Button = itemView.findViewById(R.id.tv_to_reservation_lesson)

    }


    private fun setBtnStyle(view: TextView, i: Int) {
        // An i of 0 gives the arc background with white text; any other value gives the alternate
        // shape with translucent white text.
        if (i == 0) {
            view.setBackgroundResource(R.drawable.selector_btn_commen_arc)
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            view.setBackgroundResource(R.drawable.shape_simecircle_solid_3)
            view.setTextColor(ContextCompat.getColor(context, R.color.white_translucent))
        }
    }
}
