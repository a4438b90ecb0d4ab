/*
 * Lists stored test records, one row per record showing an avatar, name, count and formatted time,
 * and tapping a row opens the report screen for that member. onBindViewHolder passes each record
 * to ViewHolder.bindView, which fills the child views that the holder looked up when it was
 * created. update swaps in a new list and redraws every row.
 */
package com.prinero.pos.ui.index.withrecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.pos.R
import com.prinero.pos.bean.TestRecordBean
import com.prinero.pos.ui.report.ReportResultActivity

/**
 * The list may be null, in which case getItemCount reports 0 and no row is bound.
 */
class PosTestRecordAdapter(private val context: Context, private var testRecordBeanList: List<TestRecordBean>?)
    : RecyclerView.Adapter<PosTestRecordAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosTestRecordAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_test_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PosTestRecordAdapter.ViewHolder, position: Int) {
        // The !! is only reached for positions below getItemCount, which stays 0 while the list is
        // null.
        val testRecordBean = testRecordBeanList!![position]
        holder.bindView(context, testRecordBean)
    }

    override fun getItemCount(): Int {
        return testRecordBeanList?.size ?: 0
    }

    /**
     * 刷新界面
     */
    fun update(testRecordBeanList: List<TestRecordBean>) {
        this.testRecordBeanList = testRecordBeanList
        // Rebinds all rows without comparing the old and new lists.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Child views are found once per holder, so a recycled row only has its values reset in
         * bindView.
         */
        var iv_header: ImageOrTxtCircleView = view.findViewById(R.id.iv_header)
        var item_view: LinearLayout = view.findViewById(R.id.item_view)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_count: TextView = view.findViewById(R.id.tv_count)
        var tv_time: TextView = view.findViewById(R.id.tv_time)

        fun bindView(context: Context, testRecordBean: TestRecordBean) {
            ImageLoader.loadCircleOrTxt(context, testRecordBean.headPath, iv_header, testRecordBean.name)
            tv_name.text = testRecordBean.getLogicName()
            // The pattern gives a four-digit year, two-digit month and day, then a 24-hour hour
            // and minute.
            tv_time.text = DateUtil.getDateToString(testRecordBean.timeLong, "yyyy/MM/dd HH:mm")
            // Each bind replaces the previous listener, so a recycled row opens the report of the
            // record it now shows.
            item_view.setOnClickListener {
                ReportResultActivity.startToReportResultActivity(testRecordBean.memberId, testRecordBean.getLogicName(),
                        ReportResultActivity.STATE_DEFAULT, testRecordBean.gender)
            }
            // Concatenating with an empty string turns count into a String for the text property.
            tv_count.text = "" + testRecordBean.count
        }
    }

}
