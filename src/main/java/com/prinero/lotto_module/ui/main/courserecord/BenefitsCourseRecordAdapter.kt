/*
 * Binds class record beans into a vertical list of rows showing course title and sequence, time,
 * coach avatar and name, and a status marker. Data arrives only through updateData, which swaps
 * the whole list and rebinds every row. The context used for image loading is captured when a view
 * holder is created.
 */
package com.prinero.lotto_module.ui.main.courserecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.ShapeView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.BenefitsCourseRecordBean

class BenefitsCourseRecordAdapter(var dataList: ArrayList<BenefitsCourseRecordBean>) : RecyclerView.Adapter<BenefitsCourseRecordAdapter.RecordViewHolder>() {

    lateinit var mContext: Context

    /**
     * Keeps the passed reference rather than copying it, so later changes to that list appear
     * after the next notify.
     */
    fun updateData(list: ArrayList<BenefitsCourseRecordBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // Stored here because bindData needs a Context for ImageLoader. Binding never happens
        // before a holder exists, so the lateinit is set by then.
        mContext = parent.context
        return RecordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_benefits_courserecord, parent, false))
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }


    inner class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView = view.findViewById(R.id.tv_title)
        var tv_time: TextView = view.findViewById(R.id.tv_time)
        var iv_header: ImageOrTxtCircleView = view.findViewById(R.id.iv_header)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var view_status: ShapeView = view.findViewById(R.id.view_status)

        fun bindData(bean: BenefitsCourseRecordBean?, position: Int) {
            bean?.let {
                // Joins title and sequence with a space, and a missing part becomes empty. A title
                // with no sequence therefore reads as the title plus a trailing space.
                tv_title.text = "${bean.courseTitle ?: ""} ${bean.courseSeq ?: ""}" //xxx的第一节课
                tv_time.text = bean.courseDateTime ?: ""
                ImageLoader.loadCircleOrTxt(mContext, bean.coachHand ?: "", iv_header, bean.coachName ?: "")
                // The status marker shows only for status 4. Every other value hides it, which
                // also resets recycled rows.
                view_status.visibility = if (it.status == 4) View.VISIBLE else View.GONE
                tv_name.text = bean.coachName ?: ""
            }
        }
    }
}
