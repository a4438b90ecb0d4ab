/*
 * Shows a member's follow-up records in a RecyclerView, using two kinds of row: a header and a
 * record row. Each bean's itemType picks the row kind: 1 gives a record row and any other value
 * gives the header. updateData replaces the list and redraws every row. getItemViewType and
 * onBindViewHolder force-unwrap recordList, so the list must not be null while rows exist. Each
 * onCreateViewHolder loads the shared typeFace before building a holder. sourceFlag decides
 * whether the header's add/subtract button is enabled, and its clicks go to callBack, which is set
 * from outside.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipDetailFollowBean

/**
 * 功能：会员详情跟进记录
 */
class SingleVipDtailFollowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable: getItemCount reports 0 for null, but the other methods force-unwrap it.
     */
    var recordList: ArrayList<SingleVipDetailFollowBean>? = ArrayList()
    var typeFace: Typeface? = null

    /**
     * 来源，为 0 时可点击增减
     */
    var sourceFlag = 0


    /**
     * 跟进记录的主人
     */
    var memberName = ""

    fun updateData(list: ArrayList<SingleVipDetailFollowBean>) {
        this.recordList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This runs before the holder is built, so the record holder's init block already sees the
        // loaded font.
        typeFace = Typeface.createFromAsset(parent.context.assets, "fonts/DINCond-Black.otf")
        // viewType is the bean's itemType from getItemViewType.
        if (viewType == 1) {
            return VipFollowRecordContentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.lt_single_item_vipdetail_followrecord, parent, false)
            )
        }
        return VipFollowRecordHeaderView(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_single_item_vipdetail_follow_header, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (recordList == null) 0 else recordList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return recordList!![position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branch uses the same itemType test as onCreateViewHolder, so each cast matches the
        // holder type that was created for this position.
        if (recordList!![position].itemType == 1) {
            val contentViewHolder = holder as VipFollowRecordContentViewHolder
            contentViewHolder.bind(recordList!![position], position)
        } else {
            var headerViewHolder = holder as VipFollowRecordHeaderView
            headerViewHolder.bind(recordList!![position])
        }
    }

    /**
     * 跟进列表标题
     */
    inner class VipFollowRecordHeaderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_courseNum: TextView = itemView.findViewById(R.id.tv_courseNum)
        var tv_course_add_subtraction: TextView = itemView.findViewById(R.id.tv_course_add_subtraction)
        var tv_user_lessontime: TextView = itemView.findViewById(R.id.tv_user_lessontime)
        fun bind(bean: SingleVipDetailFollowBean) {
            tv_courseNum.text = bean.courseNum.toString()
            tv_courseNum.typeface = typeFace
            // Only sourceFlag 0 enables the button, and any other value disables it.
            if (sourceFlag == 0) {
                tv_course_add_subtraction.isEnabled = true
            } else {
                tv_course_add_subtraction.isEnabled = false
            }

            // Each bind sets a new listener that replaces the old one; a click does nothing while
            // callBack is null.
            tv_course_add_subtraction.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    if (callBack != null) {
                        callBack!!.click()
                    }
                }
            })
            //查看跟进
            tv_user_lessontime.visibility=if (recordList!!.size > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tv_user_lessontime.text ="跟进记录"
        }

    }


    /**
     * 跟进列表
     */
    inner class VipFollowRecordContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_createTime: TextView = itemView.findViewById(R.id.tv_createTime)
        var tv_updateNum: TextView = itemView.findViewById(R.id.tv_updateNum)
        var tv_updateRemark: TextView = itemView.findViewById(R.id.tv_updateRemark)
        var view_line: View = itemView.findViewById(R.id.view_line)

        init {
            // Reads the adapter's typeFace once, when the holder is created, not on every bind.
            tv_updateNum.typeface = typeFace
        }

        fun bind(bean: SingleVipDetailFollowBean, position: Int) {


            //最后一条隐藏分割线
            if (position >= recordList!!.size - 1) {
                view_line.visibility = View.GONE
            } else {
                view_line.visibility = View.VISIBLE
            }

            // Both views are reset to GONE because recycled holders keep their old visibility;
            // exactly one is shown again below.
            tv_updateNum.visibility = View.GONE
            tv_updateRemark.visibility = View.GONE


            tv_createTime.text = bean.createTime
            // updateType 0 gives "-" and any other value gives "+", so updateType 1 with updateNum
            // 5 shows "+5".
            var prefix = if (bean.updateType == 0) "-" else "+"
            tv_updateNum.text = prefix + bean.updateNum
            tv_updateRemark.text = bean.remark
            // viewType 0 shows the signed amount; any other value shows the remark instead.
            if (bean.viewType == 0) {
                tv_updateNum.visibility = View.VISIBLE
            } else {
                tv_updateRemark.visibility = View.VISIBLE
            }


        }

    }

    /**
     * Set by the host to receive clicks on the header's add/subtract button.
     */
    var callBack: AddSubstractionCallBack? = null

    interface AddSubstractionCallBack {
        fun click()
    }

}
