/*
 * Shows each appointment as a list row with avatar, name, time range, a status label and an
 * optional action button, and opens the lesson-preparation or sending screen when that button is
 * tapped. onBindViewHolder reads `status`, `verificationStatus`, `isPrepare`, `sendCourseReport`
 * and `isCourseCoach` to pick the label text, the button text, the button's visibility and its
 * click target. Both click targets, toPrePare and toSend, build their extras from the row's bean
 * and start the next screen with `mContext`. resetData swaps in a new list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_record

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleCourseInfoBean
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity

/**
 * 预约记录适配器
 * */
class AppointmentRecordAdapter(val mContext: Context, var list: ArrayList<SingleCourseInfoBean>) : RecyclerView.Adapter<AppointmentRecordAdapter.Holder>() {

    /**
     * Replaces the list reference instead of copying into it, then redraws every row, because no
     * per-item change is reported.
     */
    fun resetData(_list: ArrayList<SingleCourseInfoBean>){
        list = _list
        this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself; `parent` is passed
        // only so the layout's params are read.
        val view = LayoutInflater.from(mContext).inflate(R.layout.lt_item_appointment_record, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        ImageLoader.setAvatar(mContext,CommonUtil.getImageUrl(bean.headPath),holder.iv_header,bean.memberName)
        holder.tv_name.text=bean.memberName
        holder.tv_time.text = "${bean.startTime}-${bean.endTime}"
        // Codes 1 to 4 each get a label; any other code gives an empty string, so the label may
        // start with "/".
        var str = when(bean.status){
            1 ->{
                "已约课"
            }
            2 ->{
                "已取消"
            }
            3 ->{
                "已完成"
            }
            4 ->{
                "已爽约"
            }
            else ->{
                ""
            }
        }

        // A `verificationStatus` of 1 replaces the status label whatever `status` was, which is
        // why `str` is a var.
        when(bean.verificationStatus){
            1 ->{
                str = "待确认"
            }
        }

        // Codes 2 and 4 show the bare label and no button; every other code, unknown ones
        // included, goes through the button logic below.
        when(bean.status){
            2, 4 ->{
                holder.tv_statu.text = str
                holder.tv_opration.visibility = View.GONE
            }
            else ->{
                // Set back to VISIBLE here because a recycled holder may carry GONE from an
                // earlier row.
                holder.tv_opration.visibility = View.VISIBLE
                if (bean.isPrepare == 1) {
                    holder.tv_statu.text = "$str/已备课"
                }else{
                    holder.tv_statu.text = "$str/未备课"
                }

                //可以操作时
                when(bean.sendCourseReport){
                    1 ->{//已发送
                        holder.tv_opration.text = "查看备课"
                        // Each visible branch sets a new listener so a recycled row never keeps
                        // the previous bean's click target.
                        holder.tv_opration.setOnClickListener{
                            toPrePare(bean)
                        }
                    }
                    else ->{//未发送
                        // Checked in this order: unprepared wins over unverified. Example:
                        // `sendCourseReport` 0, `isCourseCoach` 1, `isPrepare` 1,
                        // `verificationStatus` 1 gives label "待确认/已备课" and a button that calls
                        // toSend.
                        when(bean.isCourseCoach){
                            1 -> when {
                                bean.isPrepare == 0 ->{
                                    holder.tv_opration.text = "去备课"
                                    holder.tv_opration.setOnClickListener {
                                        toPrePare(bean)
                                    }
                                }
                                bean.verificationStatus == 0 -> {
                                    holder.tv_opration.text = "查看备课"
                                    holder.tv_opration.setOnClickListener {
                                        toPrePare(bean)
                                    }
                                }
                                else ->{
                                    holder.tv_opration.text = "去发送"
                                    holder.tv_opration.setOnClickListener {
                                        toSend(bean)
                                    }
                                }
                            }
                            else -> holder.tv_opration.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the five views once per inflated row so onBindViewHolder doesn't search the layout
     * on every bind.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_header = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_header)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_statu = itemView.findViewById<TextView>(R.id.tv_statu)
        val tv_opration = itemView.findViewById<TextView>(R.id.tv_opration)
    }

    //去发送
    fun toSend(bean: SingleCourseInfoBean){
        // The appointment id goes under "appoint_id", while toPrePare uses "appointId"; each key
        // must match what its target screen reads.
        val intent = Intent(mContext,
            TrainingCourseSendActivity::class.java)
        intent.putExtra("appoint_id",bean.p2mId)
        // Tells the send screen it was opened from this list and not from the preparation screen.
        intent.putExtra("from_prepare",false)
        mContext.startActivity(intent)
    }

    //去备课
    fun toPrePare(bean: SingleCourseInfoBean){
        // Collects the appointment's id, date, time range, status and duration, and hands them
        // with TrainingActivity to IntentUtils.skipAnotherActivity.
        val map = hashMapOf<String,Any>()
        map["appointId"] = bean.p2mId
        map["startDate"] = bean.startDate
        map["startTime"] = bean.startTime
        map["endTime"] = bean.endTime
        map["status"] = bean.status
        map["consumingMinute"] = bean.consumingMinute
        IntentUtils().skipAnotherActivity(mContext,TrainingActivity::class.java,map)
    }
}
