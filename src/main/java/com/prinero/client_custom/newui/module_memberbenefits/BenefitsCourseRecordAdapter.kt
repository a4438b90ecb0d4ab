/*
 * Shows course attendance records in a RecyclerView, one row per BenefitsCourseRecordBean with
 * title and sequence, date-time, coach avatar and name, and a status marker. updateData swaps in a
 * whole new list and rebinds every row. The context used for image loading is saved when a view
 * holder is created, so binding depends on onCreateViewHolder having run first.
 */
package com.prinero.client_custom.newui.module_memberbenefits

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.BenefitsCourseRecordBean

class BenefitsCourseRecordAdapter(var dataList : ArrayList<BenefitsCourseRecordBean>) :RecyclerView.Adapter<BenefitsCourseRecordAdapter.RecordViewHolder>() {

    /**
     * Set in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    fun updateData(list: ArrayList<BenefitsCourseRecordBean>) {
        // Keeps the caller's list by reference, so later changes to that list show up on the next
        // bind.
        dataList = list
        notifyDataSetChanged()
    }

    inner class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView = view.findViewById(R.id.tv_title)
        var tv_time: TextView = view.findViewById(R.id.tv_time)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var iv_header: ImageOrTxtCircleView = view.findViewById(R.id.iv_header)
        var view_status: ShapeView = view.findViewById(R.id.view_status)

        fun bindData(bean: BenefitsCourseRecordBean?, position: Int) {
            bean?.let {
                // Null fields become empty strings, so a title with a null sequence gives "Yoga "
                // with a trailing space.
                tv_title.text = "${it.courseTitle ?: ""} ${it.courseSeq ?: ""}"
                tv_time.text = "${it.courseDateTime ?: ""}"
                ImageLoader.loadCircleOrTxt(mContext, it.coachHand?:"", iv_header, it.coachName ?: "")
                // Only status 4 shows the marker; any other value, null included, hides it.
                // Setting it on every bind stops recycled rows from keeping a stale marker.
                view_status.visibility = if (it.status == 4) View.VISIBLE else View.GONE
                tv_name.text = (it.coachName?:"")


            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        mContext = parent.context
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_benefits_courserecord, parent, false)
        return RecordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }


}
