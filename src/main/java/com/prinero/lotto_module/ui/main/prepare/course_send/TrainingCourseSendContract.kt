/*
 * Declares the callbacks the course-send screen must provide: report details, the action list, the
 * action template with its send flag, and notices of success.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean

interface TrainingCourseSendContract {

    interface View : BaseContractView {
        fun showDetail(fromJson: CourseReportBean)
        fun showActionList(actionList: ArrayList<Any>)
        fun showAction(temp: CourseActionDetailItemBean?, sendCourseReport: Int?)
        fun showCommitSuccess()
        fun showDeleteLogSuccess()

    }
}
