/*
 * A RecyclerView adapter for a day's lesson list that mixes three kinds of entries: EmptyBean
 * placeholders, AddBean rows, and any other entry, which is bound as a SingleCourseInfoBean.
 * getItemViewType picks a view type from each entry's class. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder wires clicks to the one shared listener,
 * passing the adapter position so the caller can look up the entry itself. NormalHolder.bind
 * resets every view before applying the status rules, because recycled holders still carry the
 * previous row's state. updateData swaps in a whole new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.ext.addTypeFace
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AddBean
import com.prinero.lotto_module.bean.SingleCourseInfoBean

class WorkTodayLessenAdapter1(
    val context: Context,
    var list: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_EMPTY = 1
        const val TYPE_ADD = 2
    }

    /**
     * Only the reference is replaced. notifyDataSetChanged rebinds every visible row without item
     * animations.
     */
    fun updateData(list_: List<Any>) {
        list = list_
        notifyDataSetChanged()
    }

    /**
     * All clicks go through safe calls, so clicks made before a listener is set do nothing.
     */
    var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == TYPE_EMPTY) {
            view =
                LayoutInflater.from(context)
                    .inflate(R.layout.lt_item_work_today_lesson_empty, parent, false)
            EmptyHolder(view)
        } else if (viewType == TYPE_ADD) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.lt_item_work_today_lesson_add, parent, false)
            AddHolder(view)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.lt_item_work_today_lesson, parent, false)
            // The typeface is set once, when the holder is created. Recycled NormalHolders keep
            // it, so bind never sets it again.
            view.findViewById<TextView>(R.id.tv_time).addTypeFace("fonts/DINCond-Black.otf")
            NormalHolder(view)
        }
    }

    override fun getItemCount() = list.size

    /**
     * Checked in class order. An AddBean or EmptyBean gets its own layout, and every other object
     * falls through to TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        val any = list[position]
        return when (any) {
            is EmptyBean -> TYPE_EMPTY
            is AddBean -> TYPE_ADD
            else -> TYPE_NORMAL
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalHolder -> {
                // The safe cast turns any non-SingleCourseInfoBean entry into null, and bind then
                // returns at once without touching the views.
                holder.bind(list[position] as? SingleCourseInfoBean, position)
            }

            is AddHolder -> {
                // The lambda captures the position at bind time, and that index is what the
                // listener receives.
                holder.tv_toReservationLesson.setOnClickListener {
                    listener?.toReservationLesson(it, position)
                }
            }
            is EmptyHolder -> {
                val any = list[position]
                val emptyBean = any as? EmptyBean

                holder.tv_toReservationLesson.setOnClickListener {
                    listener?.toReservationLesson(it, position)
                }
                emptyBean?.run {
                    // The reservation button is shown only when the EmptyBean carries a non-empty
                    // msg.
                    holder.tv_toReservationLesson.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bg_lesson = itemView.findViewById<View>(R.id.bg_lesson)
        val iv_header = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_header)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_status = itemView.findViewById<TextView>(R.id.tv_status)
        val btn_status = itemView.findViewById<Button>(R.id.btn_status)
        val iv_operate = itemView.findViewById<ImageView>(R.id.iv_operate)

        /**
         * Clicks and visibilities are cleared first, so listeners and badges left by an earlier
         * row on this recycled holder do not leak into this one.
         */
        fun bind(bean: SingleCourseInfoBean?, position: Int) {
            bean ?: return
            ImageLoader.loadCircleOrTxt(context, bean.headPath, iv_header, bean.memberName)
            tv_name.text = if(bean.isHasNotOurShopIcon()) bean.memberName+" (非本店)" else "${bean.memberName}"
            tv_time.text = "${bean.startTime}-${bean.endTime}"
            tv_status.visibility = View.GONE
            btn_status.visibility = View.GONE
            iv_operate.visibility = View.INVISIBLE
            bg_lesson.visibility = View.GONE
            itemView.setOnClickListener(null)
            btn_status.setOnClickListener(null)
            iv_operate.setOnClickListener(null)
            iv_header.setOnClickListener {
                listener?.toMemberDetail(it,position)
            }

            // Status 1 shows no badge. Status 2 and 4 show warning badges and the bg_lesson
            // overlay, and 3 shows a success badge. Any other value leaves the badge hidden.
            when (bean.status) {
                1->{
                    tv_status.visibility = View.GONE
                }
                2 -> {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "已取消"
                    tv_status.setBackgroundResource(R.drawable.shape_c_16_warn)
                    bg_lesson.visibility = View.VISIBLE
                }
                3 -> {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "已完成"
                    tv_status.setBackgroundResource(R.drawable.shape_c_16_success)
                }
                4 -> {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "已爽约"
                    tv_status.setBackgroundResource(R.drawable.shape_c_16_warn)
                    bg_lesson.visibility = View.VISIBLE
                }
            }

            // Runs after the status badge, so verificationStatus 1 overrides it. For example,
            // status 3 with verificationStatus 1 ends up showing 待确认 instead of 已完成.
            bean.verificationStatus?.apply {
                if (this == 1) {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "待确认"
                    tv_status.setBackgroundResource(R.drawable.shape_c_16_success)
                }
            }

            // Lessons with status 2 or 4 get no action button and no operate icon.
            if (bean.status == 2 || bean.status == 4) {
                btn_status.visibility = View.GONE
                iv_operate.visibility = View.INVISIBLE
            }else{
                // INVISIBLE rather than GONE keeps the icon's layout space, so rows line up
                // whether or not it is shown.
                iv_operate.visibility =if (bean.status==1) View.VISIBLE else View.INVISIBLE
                btn_status.visibility = View.VISIBLE
                // The button is chosen in this order. sendCourseReport 1 gives 查看备课. Otherwise
                // isPrepare 0 gives 去备课. Otherwise verificationStatus 0 gives 查看备课, and any other
                // value, null included, gives 去发送. For example, sendCourseReport 0, isPrepare 1
                // and verificationStatus null leads to 去发送 and toSendCourseReport.
                when(bean.sendCourseReport){
                    1->{
                        btn_status.text = "查看备课"
                        btn_status.setOnClickListener {
                            listener?.toPrepareLesson(it,position)
                        }
                    }
                    else->{
                        when(bean.isPrepare){
                            0->{//未备课 去备课
                                btn_status.text = "去备课"
                                btn_status.setOnClickListener {
                                    listener?.toPrepareLesson(it,position)
                                }
                            }
                            else ->{//已备课
                                when(bean.verificationStatus){
                                    0->{
                                        btn_status.text = "查看备课"
                                        btn_status.setOnClickListener {
                                            listener?.toPrepareLesson(it,position)
                                        }
                                    }
                                    else->{
                                        btn_status.text = "去发送"
                                        btn_status.setOnClickListener {
                                            listener?.toSendCourseReport(it,position)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This listener is set for every status except 2 and 4, including status 3, where
                // the icon is INVISIBLE.
                iv_operate.setOnClickListener {
                    listener?.operate(it,position)
                }
            }
        }
    }

    /**
     * The empty and add layouts use different view ids for their reservation button, so each
     * holder looks up its own id.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson =
            itemView.findViewById<Button>(R.id.tv_toReservationLesson)
    }

    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson =
            itemView.findViewById<Button>(R.id.tv_to_reservation_lesson)
    }

    /**
     * Every callback receives the clicked view and the adapter position captured when the row was
     * bound.
     */
    interface ItemClickListener {
        /**
         * 预约
         */
        fun toReservationLesson(view: View, pos: Int)

        fun toMemberDetail(view: View, pos: Int)

        /**
         * 跳转备课页
         */
        fun toPrepareLesson(view: View, pos: Int)

        fun toSendCourseReport(view: View, pos: Int)

        /**
         * 课程更多事件
         */
        fun operate(view: View, pos: Int)
    }
}
