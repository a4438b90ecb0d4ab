/*
 * Binds a list of member training-log entries into rows, each showing a date, a course name, a
 * coach name, an optional template tag and a horizontal strip of attached files. Every bind first
 * hides the optional views and clears click handlers. It then picks what to show from three flags
 * on the entry: whether the current user coached the course, whether the course was prepared, and
 * whether a report was sent. Clicks and file taps go to the host through the single listener. A
 * nested child adapter reports file taps, which come back up tagged with the row position.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VipTrainRecordAdapter1(val context: Context, var list: ArrayList<MemberTrainingLogBean>, val fromTraining: Boolean)
    : RecyclerView.Adapter<VipTrainRecordAdapter1.Holder>() {
    /**
     * Host callback target; while it is null, taps that would call the host do nothing.
     */
    var listener: Listener? = null

    lateinit var userId: String

    init {
        val user: User = DBManager.getInstance().queryUser()
        userId = user.userId
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row, so later changes
     * to that list show only after another notify.
     */
    fun resetData(_list: ArrayList<MemberTrainingLogBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.lt_item_member_tarining_log, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        holder.tv_course_name.text = bean.courseName
        holder.tv_log.text = bean.content
        holder.tv_coach_name.text = bean.coachName

        holder.tv_date_dd.text = bean.dayNum.toString()
        // The month number gets the suffix "月" appended, so a monthNum of 3 shows as "3月".
        holder.tv_date_mm.text = bean.monthNum.toString()+"月"
        holder.iv_arrow.visibility = View.VISIBLE

        // A new layout manager and child adapter are built on every bind, so a recycled row never
        // keeps the previous entry's files; a null fileList becomes an empty strip.
        val manager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        val list = bean.fileList ?: arrayListOf()
        val adapter =VipTrainRecordChildAdapter(context,list)
        holder.recycler_view.layoutManager=manager
        holder.recycler_view.adapter=adapter
        // Child file taps are forwarded with both the child index and this row's position as
        // captured at bind time, plus both beans.
        adapter.listener = (object : VipTrainRecordChildAdapter.Listener {
            override fun itemClick(v: ImageView, pos: Int,childBean:FileBean) {
                listener?.openViewer(v,pos,position,bean,childBean)
            }
        })
        // The template tag shows only when sendCourseReport is non-zero and tempSortName is
        // non-empty.
        if (bean.sendCourseReport == 0 || bean.tempSortName.isNullOrEmpty()) {
            holder.group_temp.visibility = View.GONE
        } else {
            holder.group_temp.visibility = View.VISIBLE
            holder.tv_temp_type.text = bean.tempSortName
            holder.tip_level.text = bean.difficultyTxt
        }
        // Holders are recycled, so every optional view is hidden and every click listener is
        // cleared before the branches below. Without this reset, buttons or handlers from an
        // earlier entry would leak into this row.
        holder.recycler_view.visibility = View.GONE
        holder.tv_log.visibility = View.GONE
        holder.btn_send.visibility = View.GONE
        holder.btn_prepare_course.visibility = View.GONE

        holder.tv_coach_name.visibility = View.GONE
        holder.itemView_.setOnClickListener(null)
        holder.btn_prepare_course.setOnClickListener(null)
        holder.btn_send.setOnClickListener(null)
        //是否是上课教练 1是 0否
        if(bean.isCourseCoach==1){
            // For the course coach, a prepared course with sendCourseReport 0 shows the send
            // button, and both the row and the button open the report. With sendCourseReport 1,
            // the row shows the coach name, files and log when present, and a tap opens training.
            // With any other value the row has no handler. An unprepared course shows the prepare
            // button.
            if (bean.isPrepare != 0){
                    if (bean.sendCourseReport == 0) {
                        //显示发报告
                        holder.btn_send.visibility = View.VISIBLE

                        holder.itemView_.setOnClickListener {
                            listener?.toSendReport(position, bean)
                        }

                        holder.btn_send.setOnClickListener {
                            listener?.toSendReport(position, bean)
                        }
                    }else  if (bean.sendCourseReport == 1){
                        //显示教练
                        holder.tv_coach_name.visibility = View.VISIBLE

                        if (!bean.fileList.isNullOrEmpty()) {
                            holder.recycler_view.visibility = View.VISIBLE
                        }
                        if (!bean.content.isNullOrEmpty()) {
                            holder.tv_log.visibility = View.VISIBLE
                        }
                        holder.itemView_.setOnClickListener {
                            listener?.toTraining(position,bean)
                        }
                    }
            }else{
                //显示备课
                holder.btn_prepare_course.visibility=View.VISIBLE

                holder.itemView_.setOnClickListener {
                    listener?.toTraining(position,bean)
                }
                holder.btn_prepare_course.setOnClickListener {
                    listener?.toTraining(position,bean)
                }
            }
        }else{
            //不是上课教练
            if (bean.isPrepare != 0){
                // Other coaches get a toast refusing edits, unless the course is prepared and the
                // report was sent. In that case the row shows files and log and opens training
                // like the sent case above.
                if (bean.sendCourseReport == 0) {
                    holder.tv_coach_name.visibility = View.VISIBLE

                    holder.itemView_.setOnClickListener {
                        ToastUtil.showText("您不是该课程的上课教练，无法编辑")
                    }
                }else  if (bean.sendCourseReport == 1){
                    //显示教练
                    holder.tv_coach_name.visibility = View.VISIBLE

                    if (!bean.fileList.isNullOrEmpty()) {
                        holder.recycler_view.visibility = View.VISIBLE
                    }
                    if (!bean.content.isNullOrEmpty()) {
                        holder.tv_log.visibility = View.VISIBLE
                    }
                    holder.itemView_.setOnClickListener {
                        listener?.toTraining(position,bean)
                    }
                }
            }else{
                holder.tv_coach_name.visibility = View.VISIBLE

                holder.itemView_.setOnClickListener {
                    ToastUtil.showText("您不是该课程的上课教练，无法编辑")
                }
            }
        }
        // Applied last so it overrides the branches above: the arrow and both buttons are hidden,
        // but any row click handler set above stays active.
        if (fromTraining){
            holder.iv_arrow.visibility = View.GONE
            holder.btn_send.visibility = View.GONE
            holder.btn_prepare_course.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface Listener {
        fun toSendReport(pos: Int, bean: MemberTrainingLogBean)
        fun toTraining(pos: Int, bean: MemberTrainingLogBean)
        fun openViewer(v: ImageView, childPos: Int, parentPos: Int, bean: MemberTrainingLogBean,childBean:FileBean)
    }

    /**
     * Looks up every child view once when the holder is created, so binds can reuse the references
     * without searching again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val itemView_: View = view
        val group_temp: Group = view.findViewById(R.id.group_temp)
        val tv_date_mm: TextView = view.findViewById(R.id.tv_date_mm)
        val tv_date_dd: TextView = view.findViewById(R.id.tv_date_dd)
        val tv_temp_type: TextView = view.findViewById(R.id.tv_temp_type)
        val tip_level: TextView = view.findViewById(R.id.tip_level)
        val tv_course_name: TextView = view.findViewById(R.id.tv_course_name)
        val tv_coach_name: TextView = view.findViewById(R.id.tv_coach_name)
        val btn_send: Button = view.findViewById(R.id.btn_send)
        val btn_prepare_course: Button = view.findViewById(R.id.btn_prepare_course)
        val tv_log: TextView = view.findViewById(R.id.tv_log)
        val recycler_view: RecyclerView = view.findViewById(R.id.recycler_view)
        val iv_arrow: ImageView = view.findViewById(R.id.iv_arrow)
    }
}
