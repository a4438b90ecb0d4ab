/*
 * Declares the callbacks the setting pages receive. They show target performance, month course
 * targets and the performance channel list, and report a commit result. Every data parameter is
 * nullable, and the commit result defaults to 0.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting

import com.prinero.single_coach_module.ui.base.BaseContractView
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetPerformanceBean

interface PerformanceSettingContract {
    interface View : BaseContractView {
        fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?)
        fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?)
        fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?)
        fun showCommitSucceed(result: Int? = 0)
    }
}
