/*
 * Declares the callbacks a presenter uses to push course lists, the summed amount, commit success
 * and a newly added performance channel back to the screen.
 */
package com.prinero.single_coach_module.ui.main.appointment.order

import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

import java.util.ArrayList

interface AppointmentOrderContract {
    interface View: BaseContractView {
        fun showCourseList(courseInfoList: ArrayList<CourseInfoBean>)
        fun courseAmount(amount: Float)
        fun commitSucceed()
        fun showAddChannel(fromJson: PerformanceChannelBean?)
    }
}
