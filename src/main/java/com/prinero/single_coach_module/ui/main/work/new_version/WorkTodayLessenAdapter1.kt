/*
 * Shows today's lessons as a RecyclerView list whose elements can be of any type; each element's
 * runtime class picks one of three row kinds. getItemViewType maps EmptyBean to an empty row,
 * AddBean to an add row and everything else to a lesson row; onCreateViewHolder inflates the
 * matching holder and onBindViewHolder fills it. Lesson rows read a SingleCourseInfoBean, and
 * every click is forwarded with the bound position to the single optional listener. updateData
 * swaps the whole list and rebinds every visible row.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AddBean
import com.prinero.single_coach_module.bean.SingleCourseInfoBean

/**
 * list is a public var, so assigning it directly changes the data without notifying the adapter;
 * updateData does both.
 */
class WorkTodayLessenAdapter1(val context: Context, public var list: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These are the values returned by getItemViewType and matched in onCreateViewHolder; any
         * unmatched value falls to the lesson row.
         */
        const val TYPE_NORMAL = 0;
        const val TYPE_EMPTY = 1;
        const val TYPE_ADD = 2;
    }

    fun updateData(list_: List<Any>) {
        this.list = list_
        notifyDataSetChanged()
    }

    /**
     * Each click lambda reads this property when the click happens, so a listener set after
     * binding is still used; while it is null, clicks do nothing.
     */
    var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EMPTY -> EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson_empty, parent, false))
            TYPE_ADD -> AddHolder(LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson_add, parent, false))
            else -> NormalHolder(LayoutInflater.from(context).inflate(R.layout.item_work_today_lesson, parent, false).apply {
                // The typeface is set once at inflation rather than on each bind, because recycled
                // holders keep it.
                findViewById<TextView>(R.id.tv_time).addTypeFace("fonts/DINCond-Black.otf")
            })
        }
    }

    override fun getItemCount() = list.size

    /**
     * Checks run in order, so an element that is neither EmptyBean nor AddBean becomes TYPE_NORMAL
     * even if it is not a SingleCourseInfoBean.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is EmptyBean -> TYPE_EMPTY
            is AddBean -> TYPE_ADD
            else -> TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalHolder) {
            // The position captured here is the one later reported by the row's click lambdas. A
            // non-SingleCourseInfoBean element arrives as null, and bind's let block is skipped.
            holder.bind(list[position] as? SingleCourseInfoBean, position)
        } else if (holder is AddHolder) {
            holder.tv_toReservationLesson.setOnClickListener {
                listener?.toReservationLesson(it, position)
            }
        } else if (holder is EmptyHolder) {
            val bean = list[position] as? EmptyBean
            holder.tv_toReservationLesson.setOnClickListener {
                listener?.toReservationLesson(it, position)
            }
            bean?.let {
                // The reservation button shows only when msg has text. For example, a null or
                // empty msg hides it while "x" shows it. If the element is not an EmptyBean, the
                // visibility is left as it was.
                holder.tv_toReservationLesson.visibility = if (bean.msg.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    inner class NormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bg_lesson: View = itemView.findViewById(R.id.bg_lesson)
        val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_status: TextView = itemView.findViewById(R.id.tv_status)
        val btn_status: Button = itemView.findViewById(R.id.btn_status)
        val iv_operate: ImageView = itemView.findViewById(R.id.iv_operate)

        fun bind(bean: SingleCourseInfoBean?, position: Int) {
            bean?.let {
                ImageLoader.loadCircleOrTxt(context, bean.headPath, iv_header, bean.memberName)
                tv_name.text = bean.memberName
                tv_time.text = "${bean.startTime}-${bean.endTime}"
                // 先重置各状态视图和点击事件，再按课程状态显示
                tv_status.visibility = View.GONE
                btn_status.visibility = View.GONE
                iv_operate.visibility = View.INVISIBLE
                bg_lesson.visibility = View.GONE
                itemView.setOnClickListener(null)
                btn_status.setOnClickListener(null)
                iv_operate.setOnClickListener(null)
                // Status 1 gets a preparation button, the operate icon and a clickable row. Status
                // 2 and status 4 get a warning label and the overlay. Statuses 3, 5 and 7 get a
                // success label and the preparation button. Any other status keeps the reset state
                // with no clicks.
                when (bean.status) {
                    1 -> {
                        tv_status.visibility = View.GONE
                        btn_status.visibility = View.VISIBLE
                        iv_operate.visibility = View.VISIBLE
                        // Only 0 gives the first button text; any other isPrepare value shows the
                        // "view preparation" text.
                        if (bean.isPrepare == 0) {
                            //没备课
                            btn_status.text = "去备课"
                        } else {
                            btn_status.text = "查看备课"
                        }
                        btn_status.setOnClickListener {
                            listener?.toPrepareLesson(it, position)
                        }
                        itemView.setOnClickListener {
                            listener?.operate(it, position)
                        }
                        iv_operate.setOnClickListener {
                            listener?.operate(it, position)
                        }
                    }
                    2 -> {
                        tv_status.visibility = View.VISIBLE
                        btn_status.visibility = View.GONE
                        // INVISIBLE keeps the icon's space in the layout, unlike GONE, so row
                        // widths stay aligned.
                        iv_operate.visibility = View.INVISIBLE
                        tv_status.text = "已取消"
                        tv_status.setBackgroundResource(R.drawable.shape_c_16_warn)
                        bg_lesson.visibility = View.VISIBLE
                    }
                    3,5,7 -> {
                        btn_status.visibility = View.VISIBLE
                        iv_operate.visibility = View.INVISIBLE
                        tv_status.visibility = View.VISIBLE
                        // Status 7 shows "pending confirmation"; status 3 or 5 shows "completed".
                        tv_status.text = if(bean.status == 7) "待确认" else "已完成"
                        tv_status.setBackgroundResource(R.drawable.shape_c_16_success)
                        if (bean.isPrepare == 0) {
                            //没备课
                            btn_status.text = "补充备课"
                        } else {
                            btn_status.text = "查看备课"
                        }
                        btn_status.setOnClickListener {
                            listener?.toPrepareLesson(it, position)
                        }
                        iv_operate.setOnClickListener {
                            listener?.operate(it, position)
                        }
                    }
                    4 -> {
                        tv_status.visibility = View.VISIBLE
                        btn_status.visibility = View.GONE
                        iv_operate.visibility = View.INVISIBLE
                        tv_status.text = "已爽约"
                        tv_status.setBackgroundResource(R.drawable.shape_c_16_warn)
                        bg_lesson.visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
        }
    }

    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The add layout and the empty layout use different view ids for their reservation button.
         */
        val tv_toReservationLesson: Button = itemView.findViewById(R.id.tv_to_reservation_lesson)

    }

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_toReservationLesson: Button = itemView.findViewById(R.id.tv_toReservationLesson)

    }

    interface ItemClickListener {
        /**
         * 编辑并且操作课程
         * @param pos item的下标
         */
        fun operate(view: View, pos: Int)

        /**
         * 去备课
         * @param pos item的下标
         */
        fun toPrepareLesson(view: View, pos: Int)

        fun toTrainingRecord(view: View, pos: Int)

        /**
         * Both the add row and the empty row call this method, with the position at which they
         * were bound.
         */
        fun toReservationLesson(view: View, pos: Int)
    }
}
