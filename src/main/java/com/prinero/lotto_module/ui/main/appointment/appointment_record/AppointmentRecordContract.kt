/*
 * Declares the callbacks the appointment-record presenter uses to report messages, loading state,
 * calendar marks, monthly counts and the day's course list.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_record

import androidx.lifecycle.Lifecycle

import com.haibin.calendarview.Calendar
import com.prinero.lotto_module.bean.SingleCourseInfoBean

interface AppointmentRecordContract {
    interface View {
        fun showMessage(msg: String)

        fun showLoadingDialog(show: Boolean)

        /**
         * Nullable; the presenter passes it straight into each request observer.
         */
        fun getMLifecycle(): Lifecycle?

        /**
         * 设置日历标题
         */
        fun showCalendarTitle(monthAppointNum: Int, monthAttendCourseNum: Int)

        /**
         * 设置课程日历
         */
        fun showCalendarSchemesDate(mapSchemeCalendar: MutableMap<String, Calendar>)

        /**
         * 设置课程列表
         */
        fun showCourseList(list: ArrayList<SingleCourseInfoBean>)
    }
}
