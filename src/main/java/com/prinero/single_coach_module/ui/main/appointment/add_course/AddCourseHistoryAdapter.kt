/*
 * Shows CourseInfoBean items as rows that display each course name on a fixed background and text
 * color, and passes row taps to an optional Listener. The whole list is swapped through resetData,
 * which then redraws every row. A null list is ignored and leaves the old data in place.
 */
package com.prinero.single_coach_module.ui.main.appointment.add_course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseInfoBean

class AddCourseHistoryAdapter (
        var context: Context,
        var list:ArrayList<CourseInfoBean>
    ): RecyclerView.Adapter<AddCourseHistoryAdapter.Holder>() {


    var listener: Listener?=null

    fun resetData(newList:ArrayList<CourseInfoBean>?){
        if (newList!=null){
            this.list=newList
            notifyDataSetChanged()
        }
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        val root = LayoutInflater.from(context).inflate(R.layout.item_course_history, parent, false)

        return Holder(root)
    }


    override fun getItemCount(): Int {
        return list.size
    }



    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        holder.apply {


            tv_name.text=bean.courseName

            cl_theme.background = ContextCompat.getDrawable(context,R.drawable.shape_c_8_bg2)
            // The text color comes from the current theme's textColor2 attribute, not from a fixed
            // color resource.
            tv_name.setTextColor(CommonUtil.getColorByTheme(context,R.attr.textColor2))

            cl_theme.setOnClickListener {
                // Sends the clicked view, the position captured at bind time and its bean. Nothing
                // happens while listener is null.
                listener?.itemClick(it, position, bean)
            }
        }




    }



    inner class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tv_name=itemView.findViewById(R.id.tv_name) as TextView
        val cl_theme = itemView.findViewById(R.id.cl_theme) as ConstraintLayout
    }

    interface Listener{
        fun itemClick(view:View, pos:Int,courseBean: CourseInfoBean)
    }


}
