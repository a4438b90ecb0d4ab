/*
 * Declares the screen callbacks that AppointmentOrderPresenter drives: refreshing the course list,
 * showing the summed amount, showing a newly added channel and reporting a successful save.
 */
package com.prinero.lotto_module.ui.main.appointment.order

import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean

interface AppointmentOrderContract {
    interface View : BaseContractView {
        fun showCourseList(courseInfoList: ArrayList<CourseInfoBean>)
        fun commitSucceed()
        fun courseAmount(amount: Float)
        fun showAddChannel(fromJson: PerformanceChannelBean)
    }
}
