/*
 * Shows a mixed list in a RecyclerView: each entry's itemType picks its row, where 1 gives a
 * follow-record row and any other value gives a header with a course count and an add/subtract
 * button. updateData swaps in a new list and redraws everything. Both holders are inner classes
 * that read the adapter's recordList, typeFace, sourceFlag and callBack. typeFace is loaded in
 * onCreateViewHolder before each holder is built, so the holders can apply it.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipDetailFollowBean

class SingleVipDtailFollowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var typeFace: Typeface? = null

    var recordList: ArrayList<SingleVipDetailFollowBean>? = arrayListOf()

    //头部用户名称
    var memberName = ""

    /**
     * Lets the host react when the header's add/subtract button is clicked.
     */
    interface AddSubstractionCallBack {
        fun click()
    }

    //进入渠道
    var sourceFlag: Int = 0

    var callBack: AddSubstractionCallBack? = null


    /**
     * Keeps the caller's list reference and asks for a full redraw, since any row may have
     * changed.
     */
    fun updateData(list: ArrayList<SingleVipDetailFollowBean>) {
        recordList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This must run before a holder is constructed, because the record holder's init block
        // applies typeFace.
        typeFace = Typeface.createFromAsset(parent.context.assets, "fonts/DINCond-Black.otf")
        // item type 1 is a follow record row, anything else is the header
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.single_item_vipdetail_followrecord, parent, false)
            VipFollowRecordContentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.single_item_vipdetail_follow_header, parent, false)
            VipFollowRecordHeaderView(view)
        }
    }


    override fun getItemCount(): Int {
        return recordList?.size ?: 0
    }


    override fun getItemViewType(position: Int): Int {
        // onBindViewHolder checks the same itemType, so its cast always matches the layout
        // inflated here.
        return recordList!![position].itemType
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (recordList!![position].itemType == 1) {
            (holder as VipFollowRecordContentViewHolder).bind(recordList!![position], position)
        } else {
            (holder as VipFollowRecordHeaderView).bind(recordList!![position])
        }
    }


    inner class VipFollowRecordContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var tv_createTime: TextView = itemView.findViewById(R.id.tv_createTime)
        var tv_updateNum: TextView = itemView.findViewById(R.id.tv_updateNum)
        var tv_updateRemark: TextView = itemView.findViewById(R.id.tv_updateRemark)

        var view_line: View = itemView.findViewById(R.id.view_line)

        init {
            tv_updateNum.typeface = typeFace
        }

        fun bind(bean: SingleVipDetailFollowBean, position: Int) {

            // Hides the divider on the last row; with three entries, position 2 >= 2 hides it.
            if (position >= recordList!!.size - 1) {
                view_line.visibility = View.GONE
            } else {
                view_line.visibility = View.VISIBLE
            }

            // Both views are hidden first so a recycled holder does not keep the previous row's
            // visible view.
            tv_updateNum.visibility = View.GONE
            tv_updateRemark.visibility = View.GONE

            tv_createTime.text = bean.createTime
            // updateType 0 shows a minus sign and any other value a plus, so an updateNum of 2
            // shows "-2" or "+2".
            tv_updateNum.text = if (bean.updateType == 0) {
                "-" + bean.updateNum
            } else {
                "+" + bean.updateNum
            }
            tv_updateRemark.text = bean.remark

            // viewType 0 shows the signed count; any other value shows the remark instead.
            if (bean.viewType == 0) {
                tv_updateNum.visibility = View.VISIBLE
            } else {
                tv_updateRemark.visibility = View.VISIBLE
            }

        }


    }


    //跟进记录头部
    inner class VipFollowRecordHeaderView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_courseNum: TextView = itemView.findViewById(R.id.tv_courseNum)
        var tv_course_add_subtraction: TextView =
            itemView.findViewById(R.id.tv_course_add_subtraction)

        var tv_user_lessontime: TextView = itemView.findViewById(R.id.tv_user_lessontime)


        fun bind(bean: SingleVipDetailFollowBean) {
            tv_courseNum.text = bean.courseNum.toString()
            tv_courseNum.typeface = typeFace

            // The button is enabled only when sourceFlag is 0, while the click listener below is
            // set in both cases.
            if (sourceFlag == 0) {
                tv_course_add_subtraction.isEnabled = true
            } else {
                tv_course_add_subtraction.isEnabled = false
            }
            tv_course_add_subtraction.setOnClickListener {
                callBack?.click()
            }

            // The label shows only when there is more than one entry, so a list holding only the
            // header hides it.
            tv_user_lessontime.visibility = if (recordList!!.size > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tv_user_lessontime.text = "跟进记录"

        }
    }
}
