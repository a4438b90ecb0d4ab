/*
 * Shows a member's course booking records as rows in a RecyclerView. Each row has the date, time,
 * course name, a status label with a preparation suffix, an expandable log text and a three-column
 * grid of attached files. updateData replaces the list and redraws every row. onCreateViewHolder
 * stores the parent context in mContext, and bind later uses it for the image grid. Taps on the
 * action label and file deletions in the nested TrainRecordImgAdapter go out through
 * ItemClickListener together with the record.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Layout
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseOnMemberBean
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class TrainRecordAdapter(activity: Activity, itemClickListener: ItemClickListener) : RecyclerView.Adapter<TrainRecordAdapter.ContentViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created.
     */
    var mContext: Context?=null

    var dataList: List<CourseOnMemberBean> = ArrayList()

    var activity: Activity? = activity

    var itemClickListener: ItemClickListener? = itemClickListener

    /**
     * Keeps the caller's list by reference rather than copying it, then refreshes all rows.
     */
    fun updateData(list: List<CourseOnMemberBean>) {
        this.dataList = list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        mContext = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_vipdetail_trainrecord, parent, false)
        return ContentViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    /**
     * Declared inner so bind can read the adapter's activity, listener and mContext.
     */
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

        /**
         * position is used only so that a file deletion can report which row it came from.
         */
        fun bind(bean: CourseOnMemberBean, position: Int) {
            // startDate is read as yyyy-MM-dd: dashes become slashes and the first five characters
            // (year and slash) are dropped, so yyyy/MM/dd shows as MM/dd.
            tv_date.text = bean.startDate.replace("-", "/").substring(5)
            tv_time.text = "${bean.startTime}-${bean.endTime}"
            tv_lesson_name.text = bean.courseName
            var statu = ""
            // Codes 1 to 6 each map to a label, and any other code leaves statu empty, so only the
            // preparation suffix is shown.
            when (bean.status) {
                1 -> {
                    statu = "已约课"
                }
                2 -> {
                    statu = "已取消"
                }
                3 -> {
                    statu = "已上课"
                }
                4 -> {
                    statu = "已爽约"
                }
                5 -> {
                    statu = "已评价"
                }
                6 -> {
                    statu = "不可约"
                }
            }
            // Any nonzero isPrepare counts as prepared, which gets an outlined style; otherwise
            // the label uses a filled style.
            if (bean.isPrepare != 0) {
                statu += "/已备课"
                tv_opration.text = "查看备课"
                tv_opration.setTextColor(Color.parseColor("#21b8c5"))
                tv_opration.setBackgroundResource(R.drawable.lt_shape_arc_23cfe2_stroke)
            } else {
                tv_opration.text = "去备课"
                statu += "/未备课"
                var now = Calendar.getInstance()
                var date = now.timeInMillis
                // The lesson start is built from startDate and startTime and compared with now,
                // and a start already in the past switches the label text.
                val calender = DateUtil.getCalender("${bean.startDate} ${bean.startTime}:00", "yyyy-MM-dd HH:mm")
                if (calender.timeInMillis < date) {
                    tv_opration.text = "补充备课"
                }
                tv_opration.setTextColor(Color.parseColor("#ffffff"))
                tv_opration.setBackgroundResource(R.drawable.shape_maincolor_arc_fill)
            }
            tv_lesson_statu.text = statu
            // Both label variants call the same prepareLesson callback with the record.
            tv_opration.setOnClickListener {
                itemClickListener?.prepareLesson(bean)
            }

            if (SystemTextUtils.isNullOrEmpty(bean.logTxt)) {
                rel_logcontent.visibility = View.GONE
            } else {
                rel_logcontent.visibility = View.VISIBLE
                tv_logcontent.text = bean.logTxt
                // Line count and layout are only known after layout, so the check is posted. If
                // the last line has ellipsized characters, the expand control is shown.
                tv_logcontent.post {
                    val lineCount: Int = tv_logcontent.getLineCount()
                    val layout: Layout = tv_logcontent.getLayout()
                    // 最后一行被省略的字符数
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        tv_expend.visibility = View.VISIBLE
                    } else {
                        tv_expend.visibility = View.GONE
                    }

                }
                // Tapping the text collapses it back to two lines with an end ellipsis and shows
                // the expand control again.
                tv_logcontent.setOnClickListener {
                    tv_logcontent.ellipsize = TextUtils.TruncateAt.END
                    tv_logcontent.setLines(2)
                    tv_expend.visibility = View.VISIBLE
                }
                // Expanding removes the ellipsis and allows multiple lines, then hides the control
                // until the text is tapped again.
                tv_expend.setOnClickListener {
                    tv_logcontent.setEllipsize(null)
                    tv_logcontent.setSingleLine(false)
                    tv_expend.visibility = View.GONE
                }
            }

            // Each file becomes one preview entry. Type 0 fills only the thumbnail, type 1 only
            // the source, and any other type leaves both empty. Urls starting with http are used
            // as they are, and others get the stored image url prefix.
            var list = mutableListOf<UserViewInfo>()
            bean.fileList.forEach {
                var thumnail = if (it.type == 0) {
                    if (it.url.startsWith("http")) {
                        it.url
                    } else {
                        SharePreferenceUtil.getImageUrl() + it.url
                    }
                } else {
                    ""
                }
                var src = if (it.type == 1) {
                    if (it.url.startsWith("http")) {
                        it.url
                    } else {
                        SharePreferenceUtil.getImageUrl() + it.url
                    }
                } else {
                    ""
                }
                // Every entry carries the record's date and log text under title and content in
                // its param map.
                list.add(UserViewInfo(src, thumnail).apply {
                    var map = HashMap<String, Any>()
                    map["title"] = bean.startDate
                    map["content"] = bean.logTxt
                    param = map
                })
            }
            rv_img.layoutManager = GridLayoutManager(mContext, 3)
            // Without an activity the grid gets no adapter. A deletion reports the file index
            // together with this row's position.
            rv_img.adapter = activity?.let {
                TrainRecordImgAdapter(it, list, object : PreviewOptionListener {
                    override fun deleteFile(index: Int) {
                        itemClickListener?.deleteItem(bean, index, position)
                    }
                })
            }
            // Turned off so the grid does not take part in the outer list's scrolling.
            rv_img.isNestedScrollingEnabled = false
        }
    }

    /**
     * Implemented by the hosting screen. The adapter itself never changes dataList when a file is
     * deleted.
     */
    interface ItemClickListener {
        fun prepareLesson(bean: CourseOnMemberBean)
        fun deleteItem(bean: CourseOnMemberBean, fileIndex: Int, itemPosition: Int)
    }
}
