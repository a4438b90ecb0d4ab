/*
 * Binds SingleCourseInfoBean rows to item_appointment_record, showing avatar, name, time range, a
 * combined status text and an operation label. resetData replaces the whole list and refreshes
 * every row. A tap on the operation text goes to listener with the row's position, and the
 * activity maps that position back to the presenter's data.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleCourseInfoBean
import java.util.Calendar

/**
 * list is replaced as a whole by resetData; its size also drives the activity's last-row spacing.
 */
class AppointmentRecordAdapter(val mContext: Context, var list: ArrayList<SingleCourseInfoBean> ) :
    RecyclerView.Adapter<AppointmentRecordAdapter.Holder>() {

    /**
     * While null, taps on the operation text do nothing.
     */
    var listener: Listener? = null

    interface Listener
    {
        fun itemOperator(view: View, pos:Int)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val iv_header = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_header) //头像
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name) //姓名
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time) //时间
        val tv_statu = itemView.findViewById<TextView>(R.id.tv_statu) //课程状态
        val tv_opration = itemView.findViewById<TextView>(R.id.tv_opration) //课程操作description
    }

    fun resetData(_list: ArrayList<SingleCourseInfoBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_appointment_record, parent, false))

    override fun getItemCount()= list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        ImageLoader.setAvatar(mContext, CommonUtil.getImageUrl( item.headPath ), holder.iv_header, item.memberName)

        holder.tv_name.text = item.memberName
        holder.tv_time.text = item.startTime +"-" + item.endTime
        // Status codes 1 to 6 map to labels; any other code gives an empty label. For example,
        // code 9 with isPrepare 0 shows just "/未备课".
        var statu =
        when (item.status)
        {
            1   ->      "已约课"
            2   ->      "已取消"
            3   ->      "已上课"
            4   ->      "已爽约"
            5   ->      "已评价"
            6   ->      "不可约"
            else->      ""
        }
        // Any non-zero isPrepare counts as prepared.
        if (item.isPrepare != 0)
        {
            statu += "/已备课"
            holder.tv_opration.text = "查看备课"
        }
        else
        {
            statu += "/未备课"
            holder.tv_opration.text = "去备课"
            val calender = Calendar.getInstance()
            val nowDate = calender.timeInMillis
            // Builds "startDate startTime:00" and parses it with the pattern "yyyy-MM-dd HH:mm".
            // If that start time is already past, the label becomes "补充备课"; otherwise it stays
            // "去备课".
            val calenderService = DateUtil.getCalender( item.startDate + " " + item.startTime + ":00","yyyy-MM-dd HH:mm")
            if (calenderService.timeInMillis < nowDate)
            {
                holder.tv_opration.text = "补充备课"

            }
        }
        holder.tv_statu.text = statu

        holder.tv_opration.setOnClickListener (object :View.OnClickListener{
            override fun onClick(view: View) {
                // Passes the position captured when this row was bound.
                listener?.itemOperator(view, position)
            }
        } )


    }

}
