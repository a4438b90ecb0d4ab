/*
 * Shows booked lessons in a RecyclerView, one row per SingleCourseInfoBean, and sends each row's
 * action button to either a lesson-preparation screen or a course-send screen. updateData swaps in
 * a whole new list and redraws every row. onCreateViewHolder stores the parent context, which
 * toPrePare later uses to start TrainingActivity; toSend instead starts its screen from the
 * activity given to the constructor.
 */
package com.prinero.lotto_module.ui.main.prepare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleCourseInfoBean
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity

class LessonPrepareAdapter(val activity: Activity) :
  RecyclerView.Adapter<LessonPrepareAdapter.ContentViewHolder>() {
  var dataList: List<SingleCourseInfoBean>
  var context: Context? = null
  init {
    dataList = mutableListOf()
  }

  /**
   * Keeps the caller's list reference rather than copying it, then rebinds every visible row.
   */
  fun updateData(list: List<SingleCourseInfoBean>) {
    this.dataList = list
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
    // Overwritten on every holder creation; toPrePare depends on this having run before any button
    // is tapped.
    context = parent.context
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.lt_single_item_lessonprepare, parent, false)
    return ContentViewHolder(view)
  }

  override fun getItemCount(): Int {
    return if (dataList == null && dataList.size <= 0) 0 else dataList.size
  }

  override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
    holder.bind(dataList[position])
  }

  inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
    var tv_name: TextView = itemView.findViewById(R.id.tv_name)
    var tv_time: TextView = itemView.findViewById(R.id.tv_time)
    var tv_statu: TextView = itemView.findViewById(R.id.tv_statu)
    var tv_opration: TextView = itemView.findViewById(R.id.tv_opration)

    fun bind(bean: SingleCourseInfoBean) {
      ImageLoader.loadCircleOrTxt(context, bean.headPath, iv_header, bean.memberName)
      tv_name.text = bean.memberName
      tv_time.text = bean.startTime + "-" + bean.endTime

      // A status outside 1..4 gives an empty label.
      var statuBtnStr: String = when (bean.status) {
        1 -> "已约课"
        2 -> "已取消"
        3 -> "已完成"
        4 -> "已爽约"
        else -> {
          ""
        }
      }
      // Overrides the status label whatever the status, so status 3 with verificationStatus 1
      // shows the pending-confirmation text.
      if (bean.verificationStatus == 1) {
        statuBtnStr = "待确认"
      }

      // Cancelled (2) and no-show (4) rows get a plain label and no button; visibility is set on
      // both paths because recycled views keep their last state.
      if (bean.status != 2 && bean.status != 4) {
        tv_opration.visibility = View.VISIBLE
        //课程订单状态：1:已约课 2:已取消 3:已完成 4:已爽约
        if (bean.isPrepare == 1) {
          tv_statu.text = "$statuBtnStr/已备课"
        } else {
          tv_statu.text = "$statuBtnStr/未备课"
        }
        // The branch order matters: a sent report wins over isPrepare, so isPrepare 0 with
        // sendCourseReport 1 still shows the view-preparation action.
        if (bean.sendCourseReport == 1) {
          tv_opration.text = "查看备课"
          // Listeners are reassigned on every bind so a recycled row never keeps the previous
          // bean's action.
          tv_opration.setOnClickListener {
            toPrePare(bean)
          }
        } else if (bean.isPrepare == 0) {
          tv_opration.text = "去备课"
          tv_opration.setOnClickListener {
            toPrePare(bean)
          }
        } else {
          //已备课
          if (bean.verificationStatus != 0) {
            tv_opration.text = "去发送"
            tv_opration.setOnClickListener {
              toSend(bean)
            }
          } else {
            tv_opration.text = "查看备课"
            tv_opration.setOnClickListener {
              toPrePare(bean)
            }
          }
        }
      } else {
        tv_statu.text = statuBtnStr
        tv_opration.visibility = View.GONE
      }
    }
  }

  fun toSend(bean: SingleCourseInfoBean) {
    val intent = Intent(activity, TrainingCourseSendActivity::class.java)
    // The key here is "appoint_id", while toPrePare passes the same id under "appointId".
    intent.putExtra("appoint_id", bean.p2mId)
    intent.putExtra("from_prepare", false)
    activity.startActivity(intent)
  }

  fun toPrePare(bean: SingleCourseInfoBean) {
    // These entries are handed to IntentUtils as the extras for TrainingActivity.
    val bundle = HashMap<String, Any>()
    bundle["appointId"] = bean.p2mId
    bundle["startDate"] = bean.startDate
    bundle["startTime"] = bean.startTime
    bundle["endTime"] = bean.endTime
    bundle["status"] = bean.status
    bundle["consumingMinute"] = bean.consumingMinute
    IntentUtils().skipAnotherActivity(context!!, TrainingActivity::class.java, bundle)
  }
}
