/*
 * Callbacks a screen implements so the appointment-record presenter can give it the month's
 * counts, calendar day markers, one day's course list, loading state and messages.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_record

import androidx.lifecycle.Lifecycle
import com.haibin.calendarview.Calendar
import com.prinero.single_coach_module.bean.SingleCourseInfoBean

interface AppointmentRecordContract {
    interface View{
        /**
         * The presenter passes this lifecycle to each network observer, so request callbacks are
         * tied to this view.
         */
        val mLifecycle:Lifecycle
        //显示预约月数和上课月数
        fun showCalendarTitle(monthAppointNum: Int, month_attendCourse_num:Int)
        /**
         * 显示多少天的课程数据
         */
        fun showCalendarSchemesDate( mapSchemeCalendar: Map<String, Calendar>)

        //显示当前日期的课程list
        fun showCourseList(courseList: ArrayList<SingleCourseInfoBean>)

        //Loading
        fun showLoadingDialog(isShow: Boolean)
        //通用Msg提示
        fun showMessage(msg: String)
    }
}
