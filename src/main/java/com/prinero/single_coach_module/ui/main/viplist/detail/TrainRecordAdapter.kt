/*
 * Binds each member course record to a row with its date, time range, course name, a combined
 * booking and preparation status, an action button, an optional collapsible log text and a
 * three-column grid of attached files. updateData replaces the whole list, and onBindViewHolder
 * hands each record and its position to ContentViewHolder.bind. bind reads mContext, which
 * onCreateViewHolder sets from the parent before any holder is bound. User actions go out through
 * ItemClickListener: the action button calls prepareLesson, and a file delete in the nested image
 * adapter calls deleteItem.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.previewtool.PreviewOptionListener
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.widget.SystemTextUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseOnMemberBean
import java.util.ArrayList
import java.util.Calendar

class TrainRecordAdapter(
    activity: Activity,
    itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<TrainRecordAdapter.ContentViewHolder>() {

    var dataList: List<CourseOnMemberBean> = ArrayList()
    var mContext: Context? = null
    var activity: Activity? = activity
    var itemClickListener: ItemClickListener? = itemClickListener

    /**
     * deleteItem names the file by its index within the record's file list and the row by its
     * position.
     */
    interface ItemClickListener {
        fun prepareLesson(bean: CourseOnMemberBean)
        fun deleteItem(bean: CourseOnMemberBean, fileIndex: Int, itemPosition: Int)
    }

    /**
     * Swaps in the new list by reference with no diffing, so every visible row is rebound.
     */
    fun updateData(list: List<CourseOnMemberBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Saved so that bind can give each row's grid layout manager a context.
        mContext = parent.context
        return ContentViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.single_item_vipdetail_trainrecord, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_date: TextView = itemView.findViewById(R.id.tv_date)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var tv_lesson_name: TextView = itemView.findViewById(R.id.tv_lesson_name)
        var tv_lesson_statu: TextView = itemView.findViewById(R.id.tv_lesson_statu)
        var tv_opration: TextView = itemView.findViewById(R.id.tv_opration)
        var view_line: View = itemView.findViewById(R.id.view_line)
        var tv_logcontent: TextView = itemView.findViewById(R.id.tv_logcontent)
        var tv_expend: TextView = itemView.findViewById(R.id.tv_expend)

        var rv_img: RecyclerView = itemView.findViewById(R.id.rv_img)

        var rel_logcontent: RelativeLayout = itemView.findViewById(R.id.rel_logcontent)

        fun bind(bean: CourseOnMemberBean, position: Int) {
            // Turns dashes into slashes and drops the first five characters, a four-digit year and
            // its separator, so a yyyy-MM-dd date shows as MM/dd.
            tv_date.text = bean.startDate.replace("-","/").substring(5)
            tv_time.text = "${bean.startTime}-${bean.endTime}"

            tv_lesson_name.text = bean.courseName


            var statu = ""

            // Codes 1 to 6 each pick a label; any other code leaves statu empty, so only the
            // preparation suffix shows.
            when(bean.status){
                1->statu = "已约课"
                2->statu = "已取消"
                3->statu = "已上课"
                4->statu = "已爽约"
                5->statu = "已评价"
                6->statu = "不可约"
                else -> ""
            }

            // Any nonzero isPrepare counts as prepared and gets outlined styling; otherwise the
            // button gets filled styling.
            if (bean.isPrepare != 0) {
                statu += "/已备课"
                tv_opration.text = "查看备课"
                tv_opration.setTextColor(Color.parseColor("#21b8c5"))
                tv_opration.setBackgroundResource(R.drawable.shape_arc_23cfe2_stroke)
            } else {
                tv_opration.text = "去备课"
                statu += "/未备课"

                val calendar = Calendar.getInstance()
                val currentTime = calendar.timeInMillis
                // Joins start date and time into one moment; if it is already past, the unprepared
                // label is replaced.
                val courseTime =
                    DateUtil.getCalender("${bean.startDate} ${bean.startTime}:00", "yyyy-MM-dd HH:mm")
                if (courseTime.timeInMillis < currentTime) {
                    tv_opration.text = "补充备课"
                }


                tv_opration.setTextColor(Color.parseColor("#ffffff"))
                tv_opration.setBackgroundResource(R.drawable.shape_maincolor_arc_fill)
            }
            tv_lesson_statu.text = statu


            // The same callback fires whatever the button says, so the listener must read the bean
            // to tell the cases apart.
            tv_opration.setOnClickListener {
                itemClickListener?.prepareLesson(bean)
            }

            // Rows without log text hide the whole log block and set no handlers on it.
            if (SystemTextUtils.isNullOrEmpty(bean.logTxt)) {
                rel_logcontent.visibility = View.GONE
            } else {
                rel_logcontent.visibility = View.VISIBLE
                tv_logcontent.text = bean.logTxt

                // show the expand button only when the last line is truncated
                tv_logcontent.post {
                    // An ellipsis count above zero on the last line means the text was cut, which
                    // decides whether the expand button shows.
                    val lineCount: Int = tv_logcontent.getLineCount()
                    val count = tv_logcontent.getLayout().getEllipsisCount(lineCount - 1)
                    tv_logcontent.getLayout().getEllipsisCount(lineCount - 1)
                    if (count > 0) {
                        tv_expend.visibility = View.VISIBLE
                    } else {
                        tv_expend.visibility = View.GONE
                    }
                }

                // Tapping the text collapses it to two ellipsized lines and shows the expand
                // button again.
                tv_logcontent.setOnClickListener {
                    tv_logcontent.ellipsize = TextUtils.TruncateAt.END
                    tv_logcontent.setLines(2)
                    tv_expend.visibility = View.VISIBLE
                }
                // Clears the ellipsis and the single-line limit, then hides the button until the
                // text is tapped.
                tv_expend.setOnClickListener {
                    tv_logcontent.ellipsize = null
                    tv_logcontent.setSingleLine(false)
                    tv_expend.visibility = View.GONE
                }
            }



            // Rebuilt on every bind, with one entry per file carrying the record's date and log
            // text.
            val newList = ArrayList<UserViewInfo>()
            for(item in bean.fileList){

                // Type 1 fills only the first argument and type 0 only the second, and any other
                // type leaves both empty. A URL not starting with http gets the stored image base
                // prefixed.
                val userViewInfo = UserViewInfo(
                    if (item.type == 1) (if (item.url.startsWith("http")) item.url else SharePreferenceUtil.getImageUrl() + item.url) else "",
                    if (item.type == 0) (if ((item.url.startsWith("http"))) item.url else SharePreferenceUtil.getImageUrl() + item.url) else ""
                )
                userViewInfo.setParam(hashMapOf<String, Any>().apply {
                    put("title", bean.startDate)
                    put("content", bean.logTxt)
                })

                newList.add(userViewInfo)
            }

            rv_img.layoutManager = GridLayoutManager(mContext, 3)
            // With no activity the grid gets no adapter. A delete reports the position this row
            // had when it was bound.
            rv_img.adapter = activity?.let {
                TrainRecordImgAdapter(
                    it,
                    newList,
                    object : PreviewOptionListener {
                        override fun deleteFile(index: Int) {
                            itemClickListener?.deleteItem(bean, index, position)
                        }
                    })
            }
            // Keeps the inner grid from scrolling on its own inside the outer list.
            rv_img.isNestedScrollingEnabled = false
        }

    }

}
